/*
 * Binds a list of SingCommentList entries to rows of a RecyclerView, one item_comment_list layout
 * per entry. Each bind loads the avatar with Glide, shows or hides the VIP badge, picks a grade
 * icon and a like icon from string codes, and fills in the name, content, time and like count. The
 * adapter holds the list reference it is given, and setData swaps that reference and redraws every
 * row. Taps on three regions of a row go through the holder to the ViewClenck passed in, together
 * with the row's adapter position.
 */
package com.dortator.pandastory.mvp.homepage.comment.adpte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.SingCommentList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;
import com.dortator.pandastory.view.other.CircleImageView1;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder> {
    private List<SingCommentList> manager = new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    /**
     * Keeps the caller's list reference, so changes the caller makes to that list appear after a
     * notify call; the listener receives every row tap.
     */
    public CommentListAdapter(Context context, List<SingCommentList> manager, ViewClenck likebooView) {
        this.mContext = context;
        this.manager = manager;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the list reference and redraws all rows; passing the same list back just refreshes
     * it.
     */
    public void setData(List<SingCommentList> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_comment_list, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SingCommentList itemLike = manager.get(position);
        String pic = itemLike.getHeadImg();
        // With a null or empty head image the default logo is loaded in place of the user's picture.
        if (pic != null && !"".equals(pic)) {
            Glide.with(mContext).load(pic).placeholder(R.mipmap.logo).error(R.mipmap.logo).into(holder.ci_user_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.ci_user_pic);
        }
        String vip = itemLike.getVip();
        // Only the exact string "0" hides the badge; null or any other value shows it.
        if ("0".equals(vip)) {
            holder.iv_vip.setVisibility(View.GONE);
        } else {
            holder.iv_vip.setVisibility(View.VISIBLE);
        }
        // Codes "0" to "5" each choose a grade icon; any other value, null included, sets nothing,
        // so a reused holder keeps the icon from the row it showed before.
        String viep_grade = itemLike.getLevel();
        if ("1".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv1);
        } else if ("2".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv2);
        } else if ("3".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv3);
        } else if ("4".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv4);
        } else if ("5".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv5);
        }else if ("0".equals(viep_grade)) {
            holder.iv_vip_grade.setImageResource(R.mipmap.vip_lv0);
        }
        String cont = itemLike.getThumbStatus();
        // "0" draws the gray like icon; every other value, null included, draws the orange one.
        if ("0".equals(cont)) {
            holder.iv_fabulous.setImageResource(R.mipmap.fabulous_gray);
        } else {
            holder.iv_fabulous.setImageResource(R.mipmap.fabulous_orange);
        }

        holder.tv_user_name.setText(itemLike.getNickname());
        holder.tv_production_msg.setText(itemLike.getContent());
        holder.tv_time.setText(itemLike.getCommentTime());
        holder.tv_num.setText(itemLike.getThumbNum());
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Looks up the row's views once at creation and forwards taps on the whole item, the user area
     * and the play area.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_item, ll_user;
        private CircleImageView1 ci_user_pic;
        private View ll_play_all;
        private TextView tv_user_name, tv_production_msg, tv_time, tv_num;
        private ImageView iv_vip, iv_vip_grade, iv_fabulous;

        MyViewHolder(View view) {
            super(view);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            ll_user = (LinearLayout) view.findViewById(R.id.ll_user);
            ci_user_pic = (CircleImageView1) view.findViewById(R.id.ci_user_pic);
            ll_play_all = view.findViewById(R.id.ll_play_all);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
            iv_vip_grade = (ImageView) view.findViewById(R.id.iv_vip_grade);
            tv_production_msg = (TextView) view.findViewById(R.id.tv_production_msg);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
            iv_fabulous = (ImageView) view.findViewById(R.id.iv_fabulous);

            // All three regions share this holder as their listener; the receiver tells them apart
            // by the tapped view's id.
            ll_item.setOnClickListener(this);
            ll_user.setOnClickListener(this);
            ll_play_all.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index, or RecyclerView.NO_POSITION (-1)
            // when the row is not bound to a data position, so the receiver should check the value
            // before indexing the list.
            likebooView.clenck(view, getAdapterPosition());
        }
    }
}
