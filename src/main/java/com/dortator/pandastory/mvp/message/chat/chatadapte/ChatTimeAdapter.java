/*
 * Shows a ChatTime item's time string in an item_chat_time row. onCreateViewHolder inflates the
 * layout into an MViewHolder that keeps the TextView and the constructor's ViewClenck.
 * onBindViewHolder casts the item to ChatTime and sets the text. Register the binder only for
 * ChatTime items, because the cast throws for anything else.
 */
package com.dortator.pandastory.mvp.message.chat.chatadapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.message.chat.chatbean.ChatTime;

import me.drakeet.multitype.ItemViewBinder;

public class ChatTimeAdapter extends ItemViewBinder {
    private Context context;
    //用于暴露给类的调用处的监听器
    private ViewClenck itemClickListener;

    public ChatTimeAdapter(Context context, ViewClenck itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;

    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_chat_time, parent, false);
        MViewHolder viewHolder = new MViewHolder(view, itemClickListener);
        return viewHolder;

    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The time is shown exactly as the ChatTime string holds it, with no formatting here.
        ChatTime findCircleData = (ChatTime) item;

        ((MViewHolder) holder).tv_chat_time.setText(findCircleData.getTime());


    }

    /**
     * Caches the time TextView. Its onClick passes the view and position to the listener when the
     * listener is not null.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tv_chat_time;

        //声明一个类型的监听器用来监听点击
        private ViewClenck mListener;

        public MViewHolder(View view, ViewClenck listener) {
            super(view);
            tv_chat_time = view.findViewById(R.id.tv_chat_time);


            //保存集成了监听器的对应的类的应用
            mListener = listener;
        }

        @Override
        public void onClick(View v) {

            if (mListener != null) {
                // getPosition is the holder's adapter position at the moment of the click.
                mListener.clenck(v, getPosition());
            }
        }
    }
}
