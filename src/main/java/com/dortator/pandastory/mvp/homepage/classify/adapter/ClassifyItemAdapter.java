/*
 * Renders the selectable entries of one category section as text cells in a grid. Each cell's
 * width follows the column count, and its background follows the entry's isClik flag. A tap goes
 * to ClassifyView.onItemOnclick with the section index given at construction and the cell's
 * adapter position, so the receiver knows which entry of which section was tapped.
 */
package com.dortator.pandastory.mvp.homepage.classify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.classify.ClassifyView;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;

import java.util.ArrayList;
import java.util.List;

public class ClassifyItemAdapter extends RecyclerView.Adapter<ClassifyItemAdapter.MyViewHolder> {

    private Context mContext;
    private List<ClassifyItem> manager = new ArrayList<>();
    private ClassifyView onItemOnclick;
    /**
     * Index of the owning section in the outer list; it is set once in the constructor and never
     * changes afterwards.
     */
    private int oldpostion = 0;

    /**
     * Column count of the grid; 5 gives each cell the dp_55 width, and any other value gives
     * dp_70.
     */
    private int grid;

    public ClassifyItemAdapter(Context context, List<ClassifyItem> cities, int oldpostion, ClassifyView onItemOnclick, int grid) {
        this.onItemOnclick = onItemOnclick;
        this.oldpostion = oldpostion;
        this.grid = grid;
        manager.addAll(cities);
        mContext = context;
    }

    public void setData(List<ClassifyItem> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_classify_item, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        if (grid == 5) {
            holder.item_search_str.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_55));
        } else {
            holder.item_search_str.setWidth((int) mContext.getResources().getDimension(R.dimen.dp_70));
        }
        holder.item_search_str.setText(manager.get(position).getName());
        holder.item_search_str.setTag(position);
        // Selected entries get btn_go_normal and unselected ones btn_go_pressed. This adapter
        // never changes isClik itself, so a tap only changes a cell's look if something else
        // updates the flag and rebinds.
        if (manager.get(position).isClik()) {
            holder.item_search_str.setBackgroundResource(R.drawable.btn_go_normal);
            holder.item_search_str.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.item_search_str.setTextColor(mContext.getResources().getColor(R.color.orange_fb8c31));
        } else {
            holder.item_search_str.setBackgroundResource(R.drawable.btn_go_pressed);
        }
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView item_search_str;

        MyViewHolder(View view) {
            super(view);
            item_search_str = (TextView) view.findViewById(R.id.item_search_str);
            item_search_str.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION (-1) while a data change is waiting for
            // layout, and that value is passed on as it is.
            onItemOnclick.onItemOnclick(view, oldpostion, getAdapterPosition());
        }
    }
}
