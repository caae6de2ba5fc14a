/*
 * Shows comments in a RecyclerView, one row per CommentList, with avatar, name, text, like count,
 * VIP mark, level badge and like icon. The list comes in through the constructor, and setData can
 * swap it whole, which rebinds every row. onCreateViewHolder inflates a row, and its holder wires
 * four click targets. onBindViewHolder fills the row from the item at that position. Each click
 * goes to the shared ViewClenck with the tapped view and the row's adapter position, so the
 * receiver tells the targets apart by view.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.CommentList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class ComentAdapter extends RecyclerView.Adapter<ComentAdapter.MyViewHolder> {

    /**
     * Holds the caller's list itself, not a copy. The constructor replaces this empty list, so
     * mCities must not be null, because getItemCount calls size on it.
     */
    private List<CommentList> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public ComentAdapter(Context context, List<CommentList> mCities, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = mCities;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the list and redraws all rows. Changes made to the list in place afterwards show
     * only after another notify call.
     */
    public void setData(List<CommentList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public ComentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_play_coment, null);
        ComentAdapter.MyViewHolder viewHolder = new ComentAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ComentAdapter.MyViewHolder holder, int position) {
        // RecyclerView passes a position from 0 to getItemCount() - 1, so the item always comes
        // from the list currently held.
        CommentList homeList = manager.get(position);

        String headImg = homeList.getMemberImg();
        // The empty check comes first only because equals tolerates null; a null or empty URL shows
        // the logo, not the previous avatar.
        if (!"".equals(headImg) && headImg != null)
            Glide.with(mContext).load(headImg).error(R.mipmap.logo).into(holder.iv_img);
        else
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_img);

        holder.tv_num.setText(homeList.getThumbsCount());
        holder.tv_name.setText(homeList.getMemberName());
        holder.tv_msg.setText(homeList.getContent());
        String vip = homeList.getVip();
        // Only the exact string "0" hides the VIP mark. Any other value, including null, shows it,
        // so "1" and null both leave it visible.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }

        String viep_grade = homeList.getLevel();
        // Levels "0" to "5" pick the matching badge; for example, "3" gives vip_lv3. Any other
        // value, null included, runs no branch, so a reused row keeps the badge it showed before.
        if ("1".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv2);

        } else if ("3".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv5);

        } else if ("0".equals(viep_grade)) {
            holder.iv_lv.setImageResource(R.mipmap.vip_lv0);
        }

        String status = homeList.getThumbStatus();
        // A status other than "1" or "0" sets no icon, so the row keeps whichever icon it had from
        // its last binding.
        if ("1".equals(status)) {//1：点赞 0：取消点赞
            holder.iv_praise.setImageResource(R.mipmap.praise);
        } else if ("0".equals(status)) {
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        }

    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Looks up the row's views once, when the row is created, so binding does not search the
     * layout again. The holder is also the click listener for its targets.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_user;
        private LinearLayout ll_item;
        private CircleImageView1 iv_img;
        private ImageView iv_vip;
        private ImageView iv_lv;
        private TextView tv_name;
        private TextView tv_msg;
        private View ll_praise;
        private TextView tv_num;
        private ImageView iv_praise;
        private View ll_msg;

        MyViewHolder(View view) {
            super(view);
            ll_user=view.findViewById(R.id.ll_user);
            ll_item=view.findViewById(R.id.ll_item);
            iv_img=view.findViewById(R.id.iv_img);
            iv_vip=view.findViewById(R.id.iv_vip);
            iv_lv=view.findViewById(R.id.iv_lv);
            tv_name=view.findViewById(R.id.tv_name);
            tv_msg=view.findViewById(R.id.tv_msg);
            ll_praise=view.findViewById(R.id.ll_praise);
            tv_num=view.findViewById(R.id.tv_num);
            iv_praise=view.findViewById(R.id.iv_praise);
            ll_msg=view.findViewById(R.id.ll_msg);

            // The praise area, user area, avatar and whole item all go to the same onClick. The
            // view passed on tells the receiver which one was hit.
            ll_praise.setOnClickListener(this);
            ll_user.setOnClickListener(this);
            iv_img.setOnClickListener(this);
            ll_item.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the data. It can be
            // RecyclerView.NO_POSITION (-1) while a data change is waiting for layout, and that
            // value is passed on as is.
            likebooView.clenck(view, getAdapterPosition());
        }

    }
}
