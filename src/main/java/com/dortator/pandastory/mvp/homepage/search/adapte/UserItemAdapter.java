/*
 * Binds each SeachUser the same way UserAdapter does, but as a MultiType ItemViewBinder, so users
 * can share one list with other item types under a MultiTypeAdapter. The binder keeps no list of
 * its own; each bind call receives a single item as Object and casts it to SeachUser, so it must
 * only be registered for that class. Each holder keeps the OnClinck it was built with and passes
 * clicks to it with the view and a position.
 */
package com.dortator.pandastory.mvp.homepage.search.adapte;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

import me.drakeet.multitype.ItemViewBinder;

/**
 * Extending the raw ItemViewBinder is why the bind method takes Object and a plain
 * RecyclerView.ViewHolder, so every field access needs a cast.
 */
public class UserItemAdapter extends ItemViewBinder{
    private Context mContext;
    // 定义接口
    private OnClinck likebooView;
    private String type = "";
    public UserItemAdapter(Context context,  OnClinck onClinck) {
        mContext = context;
        likebooView = onClinck;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Inflating against the parent without attaching lets the layout parameters from the XML
        // apply, while RecyclerView itself adds the row.
        View banner = layoutInflater.inflate(R.layout.item_user,viewGroup,false);
        MViewHolder viewHolder = new MViewHolder(banner, likebooView);
        return viewHolder;
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object o) {

        // A non-SeachUser item reaching this binder throws ClassCastException here.
        SeachUser homeList = (SeachUser)o;

        ((MViewHolder)viewHolder).tv_name.setText(homeList.getNickname());
        String pic_path =  homeList.getHeadImg();

        // Null or empty head image shows the logo, so a reused holder does not keep its previous picture.
        if(!"".equals(pic_path) && pic_path != null) {
            Glide.with(mContext).load(pic_path).error(R.mipmap.logo).into(((MViewHolder)viewHolder).cv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(((MViewHolder)viewHolder).cv_pic);
        }
        String vip = homeList.getVip();
        // Only "0" hides the VIP badge; null or any other string shows it.
        if("0".equals(vip)){
            ((MViewHolder)viewHolder).iv_vip.setVisibility(View.GONE);
        }else{
            ((MViewHolder)viewHolder).iv_vip.setVisibility(View.VISIBLE);
        }
        String viep_grade = homeList.getLevel();
        // Levels "0" through "5" map to vip_lv0 through vip_lv5; for example, "5" loads vip_lv5.
        if("1".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv1).into(((MViewHolder)viewHolder).iv_vip_grade);
        }else if("2".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv2).into(((MViewHolder)viewHolder).iv_vip_grade);
        }else if("3".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv3).into(((MViewHolder)viewHolder).iv_vip_grade);
        }else if("4".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv4).into(((MViewHolder)viewHolder).iv_vip_grade);
        }else if("5".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv5).into(((MViewHolder)viewHolder).iv_vip_grade);
        }else if("0".equals(viep_grade)){
            Glide.with(mContext).load(R.mipmap.vip_lv0).into(((MViewHolder)viewHolder).iv_vip_grade);
        }
    }
    /**
     * Receives the listener through its constructor, so a holder can send clicks without reaching
     * back into the binder.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView iv_play;
        private ImageView iv_play_setting;
        private CircleImageView1 cv_pic;
        private TextView tv_name;
        private ImageView iv_vip;
        private ImageView iv_vip_grade;
        private LinearLayout ll_item;
        private OnClinck mListener;
        public MViewHolder(View view, OnClinck listener) {
            super(view);
            mListener = listener;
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
        public void onClick(View v) {
            // A null listener makes taps do nothing instead of throwing.
            if (mListener!=null)
                mListener.onClick(v, getPosition());
        }
    }
}
