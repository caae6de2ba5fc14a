/*
 * Binds a list of fans into item_fans rows showing the avatar, name, works count, VIP badge, level
 * and a follow button whose look follows the fan's attention status. The signed-in user id is read
 * once in the constructor and compared to each fan's id, so the follow button is hidden on the
 * user's own row. Taps on the follow button go to the ViewClenck's clenck with the adapter
 * position. The caller can read the held list back through getData to act on the tapped fan.
 */
package com.dortator.pandastory.mvp.dynamic.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.Fans;
import com.dortator.pandastory.utils.user.UserDatas;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class FansListAdapter extends RecyclerView.Adapter<FansListAdapter.MyViewHolder>{

    private Context mContext;
    /**
     * Captured at construction, so a later sign-in or sign-out is not seen until a new adapter is
     * made.
     */
    private Long user_id;
    private ViewClenck likebooView;
    private List<Fans> manager = new ArrayList<>();

    public FansListAdapter(Context context, List<Fans> manager, ViewClenck likebooView){
        this.mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
        user_id = UserDatas.getInstance().getUser_id();
    }
    public void setData(List<Fans> mCities){
        this.manager = mCities;
        notifyDataSetChanged();
    }
    /**
     * Returns the same list the rows are drawn from, not a copy, so edits to it need a notify call
     * before they show.
     */
    public List<Fans> getData(){
        return this.manager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_fans, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        Fans itemLike = manager.get(position);
        String pic = itemLike.getHeadImg();
        if (pic != null && !"".equals(pic)) {
            // Glide shows the logo while the image loads and again if the URL fails.
            Glide.with(mContext).load(pic).error(R.mipmap.logo).placeholder(R.mipmap.logo).into(holder.iv_img);
        }
        holder.tv_name.setText(itemLike.getNickname());
        holder.tv_opusCount.setText(itemLike.getProductsNum()+"");

        int vip = itemLike.getVip();
        if(vip == 0){
            holder.iv_vip.setVisibility(View.GONE);
        }else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = itemLike.getLevel();
        if("1".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv1);
        }else if("2".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv2);
        }else if("3".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv3);
        }else if("4".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv4);
        }else if("5".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv5);
        }else if("0".equals(viep_grade)){
            holder.iv_lv.setImageResource(R.mipmap.vip_lv0);
        }

        int atentionStatus =  itemLike.getAttentionStatus();
        // Status 0 or 1 draws the followed style with no plus icon. Any other value draws the
        // orange follow button with the icon.
        if(atentionStatus == 0||1==atentionStatus){
            holder.tv_text.setText("已关注");
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.orange_fbae10));
            holder.iv_follow.setVisibility(View.GONE);
            holder.ll_concern.setBackground(mContext.getResources().getDrawable(R.drawable.btn_fen_ok));
        }else {
            holder.tv_text.setText("关注");
            holder.tv_text.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.iv_follow.setVisibility(View.VISIBLE);
            holder.ll_concern.setBackground(mContext.getResources().getDrawable(R.drawable.orange_color_change_round));
        }

        long menID = itemLike.getId();
        // The user's own entry gets no follow button, and every other row shows one.
        if(user_id==menID){
            holder.ll_concern.setVisibility(View.GONE);
        }else{
            holder.ll_concern.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CircleImageView1 iv_img;
        private TextView tv_name, tv_opusCount,tv_text;
        private ImageView iv_vip, iv_lv,iv_follow;
        private View ll_concern;
        MyViewHolder(View view) {
            super(view);
            iv_img =  view.findViewById(R.id.iv_img);
            tv_name =  view.findViewById(R.id.tv_name);
            tv_opusCount =  view.findViewById(R.id.tv_opusCount);
            iv_vip =  view.findViewById(R.id.iv_vip);
            iv_lv =  view.findViewById(R.id.iv_lv);
            tv_text =  view.findViewById(R.id.tv_text);
            iv_follow =  view.findViewById(R.id.iv_follow);
            ll_concern =  view.findViewById(R.id.ll_concern);
            // Only the follow control is clickable, so taps elsewhere on the row are not routed to
            // the listener.
            ll_concern.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Passes the tapped view, so one listener can tell the control apart, and the current
            // position, which tracks inserts and removals made since the bind.
            likebooView.clenck(view, getAdapterPosition());
        }
    }
}
