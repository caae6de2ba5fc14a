/*
 * Binds each ReplyList entry into an item_comment_reply_list row: the avatar through Glide with a
 * logo fallback, a VIP badge, a level image, and the name, content and reply time text. Each row's
 * delete view carries its adapter position as a tag. One click listener per view reads that tag
 * and forwards it to the listener given to setOnDeleteClickListener. setData hands the new list to
 * the base adapter and then redraws every row.
 */
package com.dortator.pandastory.mvp.homepage.commentreply.adapt;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ReplyList;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.List;

/**
 * 评论列表
 */
public class InventoryAdapter extends BaseRecyclerViewAdapter<ReplyList> {


    private Context context;




    /**
     * The row layout goes to the base adapter, and the context is kept for the Glide loads in
     * onBindData.
     */
    public InventoryAdapter(Context mContext, List<ReplyList> datas) {
        super(mContext, datas, R.layout.item_comment_reply_list);
        this.context = mContext;

    }

    @Override
    protected void onBindData(RecyclerViewHolder holder, ReplyList itemLike, int position) {

        View v = holder.getView(R.id.tv_delete);

        // The tag is rewritten on every bind because a recycled view keeps the listener it got
        // first; reading the tag gives the current position, so a view first bound at 3 and later
        // rebound at 7 reports 7.
        v.setTag(position);
        // The listener is attached only the first time a view is bound, not on every bind.
        if (!v.hasOnClickListeners()) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // The delete listener is looked up at click time, so one set after the rows were
                // bound still gets clicks; with none set, a click does nothing.
                if (mDeleteClickListener!=null){
                    mDeleteClickListener.onDeleteClick(v,(int)v.getTag());
                }
                }
            });
        }

        String pic = itemLike.getMemberImg();

        // When the image URL is null or empty the logo shows, not the previous user's picture.
        if (pic!=null &&!"".equals(pic)) {
            //如果图片不为空
           Glide.with(context).load(pic).error(R.mipmap.logo).into((CircleImageView1)holder.getView(R.id.ci_user_pic)) ;

        } else {
           Glide.with(context).load(R.mipmap.logo).into((CircleImageView1)holder.getView(R.id.ci_user_pic)) ;
        }

        String vip = itemLike.getVip();

        // Only the exact string "0" hides the badge; null or any other value shows it.
        if ("0".equals(vip)) {
            ((ImageView) holder.getView(R.id.iv_vip)).setVisibility(View.GONE);


        }else {
            ((ImageView) holder.getView(R.id.iv_vip)).setVisibility(View.VISIBLE);
        }

        String viep_grade = itemLike.getLevel();

         // For a level other than "0" to "5", or null, no image is set, so a recycled row keeps
         // the level image it showed before.
         if("1".equals(viep_grade)){
             ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv1);
         }else if("2".equals(viep_grade)){
            ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv2);
        }else if("3".equals(viep_grade)){
            ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv3);
        }else if("4".equals(viep_grade)){
            ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv4);
        }else if("5".equals(viep_grade)){
            ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv5);
        }else if("0".equals(viep_grade)){
            ((ImageView) holder.getView(R.id.iv_vip_grade)).setImageResource(R.mipmap.vip_lv0);
        }


        ((TextView)holder.getView(R.id.tv_user_name)).setText(itemLike.getMemberName());
        ((TextView) holder.getView(R.id.tv_production_msg)).setText(itemLike.getContent());
        ((TextView)holder.getView(R.id.tv_time)).setText(itemLike.getReplyTime());
    }

    /**
     * Replaces any listener set before.
     */
    public void setOnDeleteClickListener(OnDeleteClickLister listener) {
        mDeleteClickListener = listener;
    }

    private OnDeleteClickLister mDeleteClickListener;

    public   interface OnDeleteClickLister {
        public void onDeleteClick(View view, int position);
    }

    /**
     * The base adapter stores the list first, and the notify then redraws every row.
     */
    @Override
    public void setData(List<ReplyList> datas) {
        super.setData(datas);
        notifyDataSetChanged();
    }
}
