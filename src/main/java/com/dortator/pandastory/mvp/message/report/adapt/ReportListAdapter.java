/*
 * Shows a list of ReportInformsList entries in a RecyclerView, each row holding a name and a check
 * icon that is visible only when the entry's isShow flag is true. MyViewHolder builds each row and
 * passes a tap anywhere on the row's rl_all view to the ViewClenck callback, along with the row's
 * adapter position. The adapter never changes isShow itself. The list can be supplied at
 * construction or replaced later through setData, which redraws every row.
 */
package com.dortator.pandastory.mvp.message.report.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.bean.ReportInformsList;
import com.dortator.pandastory.mvp.dynamic.adapte.ViewClenck;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.MyViewHolder> {
    /**
     * Starts as an empty list, so getItemCount returns 0 before any data arrives. setData and the
     * three-argument constructor store the given list reference itself.
     */
    private List<ReportInformsList> manager=new ArrayList<>();
    private Context mContext;
    private ViewClenck likebooView;

    public ReportListAdapter(Context cty, ViewClenck likebooView){
        mContext = cty;
        this.likebooView=likebooView;
    }
    public ReportListAdapter(Context cty, List<ReportInformsList> list, ViewClenck likebooView){
        mContext = cty;
        manager=list;
        this.likebooView=likebooView;
    }
    public void setData(List<ReportInformsList> mCities){
        this.manager=mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the root layout params from the item XML are not
        // applied to the row.
        View view = View.inflate(parent.getContext(), R.layout.item_repot_list,null);
       MyViewHolder  viewHolder  = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReportInformsList homeList=manager.get(position);
        holder.tv_repot_text.setText(homeList.getName());
        // Visibility is set in both branches because a recycled holder still carries the previous
        // row's icon state.
        boolean isShow=homeList.isShow();
        if (isShow){
            holder.iv_choice.setVisibility(View.VISIBLE);
        }else {
            holder.iv_choice.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_repot_text;
        private ImageView iv_choice;
        private View rl_all;
        MyViewHolder(View view) {
            super(view);
            tv_repot_text=view.findViewById(R.id.tv_repot_text);
            iv_choice=view.findViewById(R.id.iv_choice);
            rl_all=view.findViewById(R.id.rl_all);
            rl_all.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed
            // before layout caught up, and the callback receives that value unchanged.
            likebooView.clenck(view,getAdapterPosition());
        }
    }
}
