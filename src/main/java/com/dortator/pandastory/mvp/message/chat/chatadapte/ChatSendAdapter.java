/*
 * Draws a ChatSend item as an item_chat_send row, with the message text, a round avatar loaded by
 * Glide, and an iv_plaint view shown only when the item's type is "1". onCreateViewHolder inflates
 * the layout into an MViewHolder that holds the constructor's ViewClenck. onBindViewHolder casts
 * the item to ChatSend and sets text, image and visibility. The binder must be registered only for
 * ChatSend items, because the cast throws for anything else.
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
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatSend;
import com.dortator.pandastory.view.other.CircleImageView1;

import me.drakeet.multitype.ItemViewBinder;

public class ChatSendAdapter extends ItemViewBinder {
    private Context context;
    //用于暴露给类的调用处的监听器
    private ViewClenck itemClickListener;

    public ChatSendAdapter(Context context, ViewClenck itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_send, parent, false);
        MViewHolder viewHolder = new MViewHolder(view, itemClickListener);
        return viewHolder;

    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        ChatSend findCircleData = (ChatSend) item;

        ((MViewHolder) holder).tv_message_send.setText(findCircleData.getMsg());
        String pic = findCircleData.getSendImg();
        // With a null or empty URL no Glide request is made, so the image view is left as it
        // stands. A failed load shows the logo.
        if (pic != null && !"".equals(pic)) {
            Glide.with(context).load(pic).error(R.mipmap.logo).into(((MViewHolder) holder).iv_mine_circle_send);

        }
        String type = findCircleData.getType();
        // Visibility is set in both branches because holders are recycled. Without the GONE
        // branch, a row reused from a type "1" item would keep showing iv_plaint.
        if("1".equals(type)){
            ((MViewHolder) holder).iv_plaint.setVisibility(View.VISIBLE);
        }else {
            ((MViewHolder) holder).iv_plaint.setVisibility(View.GONE);
        }

    }

    /**
     * Holds the three looked-up views and the listener. onClick reports the view and the holder's
     * position only when a listener was given.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_message_send;
        private CircleImageView1 iv_mine_circle_send;
        private View iv_plaint;

        //声明一个类型的监听器用来监听点击
        private ViewClenck mListener;

        public MViewHolder(View view, ViewClenck listener) {
            super(view);
            tv_message_send = view.findViewById(R.id.tv_message_send);
            iv_mine_circle_send = view.findViewById(R.id.iv_mine_circle_send);
            iv_plaint = view.findViewById(R.id.iv_plaint);


            //保存集成了监听器的对应的类的应用
            mListener = listener;
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                mListener.clenck(v, getPosition());
            }
        }
    }
}
