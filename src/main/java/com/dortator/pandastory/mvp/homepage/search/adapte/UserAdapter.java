/*
 * Binds a list of SeachUser search results into item_user rows for a RecyclerView, showing each
 * user's nickname, an avatar loaded through Glide, a VIP badge and a level image. The list comes
 * from the constructor and can be swapped through setData. getItemCount and onBindViewHolder both
 * read that same list reference. Taps on the play, play-setting and row views go to one OnClinck
 * callback with the tapped view and the adapter position, so the callback can tell which child was
 * hit.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SeachUser;
import com.dortator.pandastory.mvp.homepage.search.OnClinck;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends RecyclerView.Adapter<UserAdapter.MyViewHolder> {

    private Context mContext;

    /**
     * Holds the list passed in, not a copy, so edits the caller makes to it only show on screen
     * after setData or another notify call.
     */
    private List<SeachUser> manager = new ArrayList<>();

    // 定义接口
    private OnClinck likebooView;

    /**
     * Replaces the list reference and rebinds every row, since no per-item change is known.
     */
    public void setData(List<SeachUser> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    public void setType(String type){
        this.type = type;
    }
    private String type = "";
    /**
     * The callback given here is shared by every holder this adapter creates.
     */
    public UserAdapter(Context context, List<SeachUser> m, OnClinck onClinck) {
        mContext = context;
        manager = m;
        likebooView = onClinck;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_user, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position comes from RecyclerView and always lies in 0..getItemCount()-1 of the
        // current list.
        SeachUser homeList = manager.get(position);

        holder.tv_name.setText(homeList.getNickname());
        String pic_path =  homeList.getHeadImg();
        // A null or empty head image shows the logo, not the previous user's picture.
        if(!"".equals(pic_path) && pic_path != null) {
                Glide.with(mContext).load(pic_path).error(R.mipmap.logo).into(holder.cv_pic);
        } else {
                Glide.with(mContext).load(R.mipmap.logo).into(holder.cv_pic);
        }
        // Only the exact string "0" hides the badge; any other value, including null, shows it.
        String vip = homeList.getVip();
        if("0".equals(vip)){
            holder.iv_vip.setVisibility(View.GONE);
        }else{
            holder.iv_vip.setVisibility(View.VISIBLE);
        }
        // Levels "0" to "5" each pick their matching vip_lv image; for example, "3" loads vip_lv3.
        String viep_grade = homeList.getLevel();
        if("1".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv1).into(holder.iv_vip_grade);
        }else if("2".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv2).into(holder.iv_vip_grade);
        }else if("3".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv3).into(holder.iv_vip_grade);
        }else if("4".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv4).into(holder.iv_vip_grade);
        }else if("5".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv5).into(holder.iv_vip_grade);
        }else if("0".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv0).into(holder.iv_vip_grade);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * One holder serves all three click targets, so the callback must tell them apart by the view
     * it receives.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView iv_play;
        private ImageView iv_play_setting;
        private CircleImageView1 cv_pic;
        private TextView tv_name;
        private ImageView iv_vip;
        private ImageView iv_vip_grade;
        private LinearLayout ll_item;

        MyViewHolder(View view) {
            super(view);
            iv_play =  view.findViewById(R.id.iv_play);
            iv_play_setting =  view.findViewById(R.id.iv_play_setting);
            cv_pic =  view.findViewById(R.id.cv_pic);
            tv_name =  view.findViewById(R.id.tv_name);
            iv_vip =  view.findViewById(R.id.iv_vip);
            iv_vip_grade =  view.findViewById(R.id.iv_vip_grade);
            ll_item =  view.findViewById(R.id.ll_item);
            iv_play.setOnClickListener(this);
            iv_play_setting.setOnClickListener(this);
            ll_item.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is being
            // removed or rebound, and the callback receives that value as is.
            likebooView.onClick(view,getAdapterPosition());
        }
    }
}
