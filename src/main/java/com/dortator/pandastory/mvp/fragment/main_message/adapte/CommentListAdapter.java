/*
 * Binds a list of MessageComment items to item_message_comment rows in a RecyclerView. Each row
 * shows an avatar, names, text, time, a V badge and a level icon. Tapping the row passes the view
 * and adapter position to the ViewClenck callback, while tapping the avatar opens
 * UserParticularsActivity for the commenter. setData swaps the whole list and redraws every row.
 */
package com.dortator.pandastory.mvp.fragment.main_message.adapte;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.MessageComment;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsActivity;
import com.dortator.pandastory.utils.tools.ArrayUtil;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.List;

/**
 * 评论消息列表适配器
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder> {
    private Context mContext; // 上下文
    private List<MessageComment> manager; //评论消息列表
    /**
     * Receives every row tap; MyViewHolder.onClick calls it directly, so it must be non-null once
     * rows exist.
     */
    private ViewClenck likebooView; //点击监听

    public CommentListAdapter(Context context, List<MessageComment> manager, ViewClenck likebooView) {
        mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 iv_img_heder;//头像
        private TextView tv_name;//昵称
        private TextView tv_opus;//作品
        private TextView tv_content;//内容
        private TextView tv_date;  //时间
        private ImageView iv_vip;  //V标记
        private ImageView iv_lv;  //会员等级
        private ImageView iv_fabulous;  //点赞图标
        private ImageView iv_comment;   //评论图标
        private View ll_item;

        MyViewHolder(View view) {
            super(view);

            iv_img_heder =  view.findViewById(R.id.iv_img_heder);
            tv_name =  view.findViewById(R.id.tv_name);
            tv_opus =  view.findViewById(R.id.tv_opus);
            tv_content =  view.findViewById(R.id.tv_content);
            tv_date =  view.findViewById(R.id.tv_date);
            iv_vip =  view.findViewById(R.id.iv_vip);
            iv_lv =  view.findViewById(R.id.iv_lv);
            iv_fabulous =  view.findViewById(R.id.iv_fabulous);
            iv_comment =  view.findViewById(R.id.iv_comment);

            // 点击事件
            ll_item = view.findViewById(R.id.ll_item);
            // Only ll_item is wired to the holder; the avatar gets its own listener in
            // onBindViewHolder.
            ll_item.setOnClickListener(this);
       }
        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder no longer
            // maps to an item, and the callback then receives -1.
            likebooView.clenck(view, getAdapterPosition());
        }
    }

    /**
     * Keeps the given list by reference, so later changes to it show up on the next bind;
     * notifyDataSetChanged rebinds all rows because no finer change is reported.
     */
    public void setData(List<MessageComment> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_message_comment, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // position comes from RecyclerView and stays below getItemCount, which is manager.size()
        // for a non-empty list.
        final MessageComment comment = manager.get(position);

        String pic = comment.getCommentMemberImg();
        // When the avatar URL is null or empty, the row shows the default logo instead.
        if (pic != null && !"".equals(pic)) {
            Glide.with(mContext).load(pic).error(R.mipmap.logo).into(holder.iv_img_heder);
        } else {
            Glide.with(mContext).load((String) null).error(R.mipmap.logo).into(holder.iv_img_heder);
        }

        // Set anew on each bind so the listener captures this row's comment, not the one the
        // recycled holder showed before.
        holder.iv_img_heder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, UserParticularsActivity.class);
                Bundle bundle = new Bundle();
                // The member id sits in a Bundle stored under the extra "bundle" with key
                // "menberid", so the receiving activity must read it with those exact keys.
                bundle.putLong("menberid", comment.getCommentMemberId());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
            }
        });



        holder.tv_name.setText(comment.getCommentMemberName());
        holder.tv_opus.setText(comment.getProName());
        holder.tv_content.setText(comment.getContent());
        holder.tv_date.setText(comment.getTime());

        //V标记
        if (comment.getVip()==1){
            holder.iv_vip.setVisibility(View.VISIBLE);
        }else {
            holder.iv_vip.setVisibility(View.GONE);
        }
        //会员等级
        if ("1".equals(comment.getLevel())){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv1);
        }else if ("2".equals(comment.getLevel())){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(comment.getLevel())){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv3);
        }else if ("4".equals(comment.getLevel())){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv4);
        }else if ("5".equals(comment.getLevel())){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv5);
        }else{
            holder.iv_lv.setImageResource(R.mipmap.vip_lv0);
        }

    }

    @Override
    public int getItemCount() {
        // Reports 0 whenever ArrayUtil.isEmpty says the list is empty, otherwise the list size.
        return ArrayUtil.isEmpty(manager) ? 0 : manager.size();
    }
}
