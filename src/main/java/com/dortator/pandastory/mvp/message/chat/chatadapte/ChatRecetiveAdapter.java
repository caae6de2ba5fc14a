/*
 * Draws a ChatRecetive item as an item_chat_recetive row, with the message text and a round avatar
 * that Glide loads. onCreateViewHolder inflates the layout and builds an MViewHolder that carries
 * the ViewClenck given to the constructor. onBindViewHolder casts the item and fills that holder's
 * views. Register this binder only for ChatRecetive items, because the cast throws
 * ClassCastException for any other type.
 */
package com.dortator.pandastory.mvp.message.chat.chatadapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatRecetive;
import com.dortator.pandastory.view.other.CircleImageView1;

import me.drakeet.multitype.ItemViewBinder;

public class ChatRecetiveAdapter extends ItemViewBinder {
    private Context context;
    //用于暴露给类的调用处的监听器
    private ViewClenck itemClickListener;

    public ChatRecetiveAdapter(Context context, ViewClenck itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_recetive, parent, false);
        MViewHolder viewHolder = new MViewHolder(view, itemClickListener);
        return viewHolder;

    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        ChatRecetive findCircleData = (ChatRecetive) item;

        ((MViewHolder) holder).tv_message.setText(findCircleData.getMsg());

        String pic = findCircleData.getSendImg();
        // A null or empty URL loads the logo directly. A URL that fails to load also ends on the
        // logo through error(), so the avatar is never left blank.
        if (pic != null && !"".equals(pic)) {
            Glide.with(context).load(pic).error(R.mipmap.logo).into(((MViewHolder) holder).iv_mine_circle);
        } else {
            Glide.with(context).load(R.mipmap.logo).into(((MViewHolder) holder).iv_mine_circle);
        }


    }

    /**
     * Looks up the row's views once, so that binding does not repeat findViewById. onClick
     * forwards the clicked view and the holder's position to the stored listener.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_message;
        private CircleImageView1 iv_mine_circle;

        //声明一个类型的监听器用来监听点击
        private ViewClenck mListener;

        public MViewHolder(View view, ViewClenck listener) {
            super(view);
            tv_message = view.findViewById(R.id.tv_message);
            iv_mine_circle = view.findViewById(R.id.iv_mine_circle);


            //保存集成了监听器的对应的类的应用
            mListener = listener;
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // With a null listener the click does nothing. getPosition gives the holder's
                // current position in the adapter.
                mListener.clenck(v, getPosition());
            }
        }
    }
}
