/*
 * Binds a list of ProsList works to item_user_particulars rows, one row per entry. Each row shows
 * a cover image, a name cut to six characters, the publish time, the gift, listen, thumb and
 * comment counts, and a praise icon chosen by thumb status. Data arrives through the constructor
 * or setData and is read by position in onBindViewHolder. Only the praise area and the
 * search_block area react to taps, and both send the tapped view and the row's adapter position to
 * UserParticularsView.onClick.
 */
package com.dortator.pandastory.mvp.dynamic.userparticulars.adapte;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ProsList;
import com.dortator.pandastory.mvp.dynamic.userparticulars.UserParticularsView;

import java.util.ArrayList;
import java.util.List;

public class UserParticularsListAdapter extends RecyclerView.Adapter<UserParticularsListAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's own list, not a copy, so it is
     * read directly.
     */
    private List<ProsList> manager = new ArrayList<>();
    private Context mContext;
    private UserParticularsView likebooView;


    public UserParticularsListAdapter(Context context, List<ProsList> data, UserParticularsView likebooView) {
        mContext = context;
        manager = data;
        this.likebooView = likebooView;
    }

    /**
     * Replaces the list reference and rebinds all rows; the new list must be non-null for
     * getItemCount to work.
     */
    public void setData(List<ProsList> mCities) {
        manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        final View view = View.inflate(parent.getContext(), R.layout.item_user_particulars, null);

        final MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final ProsList itemLike = manager.get(position);
        final String pic = itemLike.getProCover();
        // A null or empty cover shows the logo, not the previous row's image.
        if (pic != null && !"".equals(pic)) {
            Glide.with(mContext).load(pic).error(R.mipmap.logo).into(holder.iv_pic);
        } else {
            Glide.with(mContext).load(R.mipmap.logo).into(holder.iv_pic);
        }
        // Names longer than six characters keep their first six and gain five dots, so "ABCDEFGH"
        // becomes "ABCDEF.....", while a six-character name is shown whole.
        String name = itemLike.getProName();
        if (name.length()>6){
            name =  name.substring(0, 6)+".....";
        }
        holder.tv_name.setText(name);
        holder.tv_date.setText(itemLike.getPublishTime());
        holder.gift_num.setText(itemLike.getGiftsNum());
        holder.hear_num.setText(itemLike.getListensNum());
        holder.praise_num.setText(itemLike.getThumbsNum());
        holder.msg_num.setText(itemLike.getCommentsNum());
        // A status of 0 shows the empty praise icon and 1 the filled one; any other value leaves
        // whatever icon the recycled row last had.
        int status = itemLike.getThumbStatus();
        if (status == 0) {
            holder.iv_praise.setImageResource(R.mipmap.praise_no);
        } else if (status == 1) {
            holder.iv_praise.setImageResource(R.mipmap.praise);
        }


    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    /**
     * Looks up the row's child views once per holder so that each bind reuses them instead of
     * searching the layout again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View search_block;
        private final ImageView iv_pic;
        private final TextView tv_name;
        private View ll_hear_num;
        private View ll_gift_num;
        private TextView tv_date;
        private TextView hear_num;
        private TextView gift_num;
        private TextView praise_num;
        private TextView msg_num;
        private View ll_msg_num;
        private View ll_praise_num;
        private ImageView iv_praise;

        MyViewHolder(View view) {
            super(view);
            search_block = view.findViewById(R.id.search_block);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            ll_hear_num = view.findViewById(R.id.ll_hear_num);
            ll_gift_num = view.findViewById(R.id.ll_gift_num);
            ll_praise_num = view.findViewById(R.id.ll_praise_num);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            hear_num = (TextView) view.findViewById(R.id.hear_num);
            gift_num = (TextView) view.findViewById(R.id.gift_num);
            praise_num = (TextView) view.findViewById(R.id.praise_num);
            msg_num = (TextView) view.findViewById(R.id.msg_num);
            ll_msg_num = view.findViewById(R.id.ll_msg_num);
            iv_praise = (ImageView) view.findViewById(R.id.iv_praise);
            // Only these two areas take taps; touches elsewhere in the row are not forwarded.
            ll_praise_num.setOnClickListener(this);
            search_block.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The listener can tell which area was tapped from the passed view; the position is
            // read at tap time.
            likebooView.onClick(view, getAdapterPosition());

        }
    }

}
