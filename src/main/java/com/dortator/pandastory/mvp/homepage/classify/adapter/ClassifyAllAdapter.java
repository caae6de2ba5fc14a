/*
 * Shows category sections, one row per ClassifyAll entry: the section's type becomes the row
 * title, and the section's ClassifyItem entries fill a grid nested inside the row. setCAdapter
 * builds that grid on every bind with a new layout manager and a new ClassifyItemAdapter. It
 * passes on the section index, the ClassifyView callback and a column count, which the item
 * adapter also uses to choose the cell width.
 */
package com.dortator.pandastory.mvp.homepage.classify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortator.pandastory.R;
import com.dortator.pandastory.mvp.homepage.classify.ClassifyView;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyAll;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.view.other.MyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAllAdapter extends RecyclerView.Adapter<ClassifyAllAdapter.MyViewHolder> {

    private Context mContext;
    private List<ClassifyAll> manager = new ArrayList<>();
    private ClassifyView onItemOnclick;

    public ClassifyAllAdapter(Context context, List<ClassifyAll> cities, ClassifyView onItemOnclick) {
        this.onItemOnclick = onItemOnclick;
        // The constructor copies the given entries into its own list, while setData below keeps
        // the caller's list object itself, so later changes to that list show up on the next
        // redraw.
        manager.addAll(cities);
        mContext = context;
    }

    public void setData(List<ClassifyAll> mCities) {
        this.manager = mCities;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_classifyall, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_tittle.setText(manager.get(position).getType());
        // The first section uses a 5-column grid and every other section 4 columns; the same
        // number reaches ClassifyItemAdapter as grid, where 5 selects the narrower dp_55 cell
        // width.
        if (position == 0) {
            setCAdapter(manager.get(position).getItem(), holder.rl_classify_item, 5, position);
        } else {
            setCAdapter(manager.get(position).getItem(), holder.rl_classify_item, 4, position);
        }
    }

    private void setCAdapter(List<ClassifyItem> texts, RecyclerView view, int item, int oldpostion) {
        MyGridLayoutManager mLayoutManager = new MyGridLayoutManager(mContext, item);
        view.setLayoutManager(mLayoutManager);
        // oldpostion carries this row's section index, so a tap inside the nested grid can report
        // which section it came from.
        ClassifyItemAdapter Adapter1 = new ClassifyItemAdapter(mContext, texts, oldpostion, onItemOnclick, item);
        view.setAdapter(Adapter1);
    }

    @Override
    public int getItemCount() {
        return manager.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RecyclerView rl_classify_item;
        private TextView tv_tittle;

        MyViewHolder(View view) {
            super(view);
            tv_tittle = (TextView) view.findViewById(R.id.tv_tittle);
            rl_classify_item = (RecyclerView) view.findViewById(R.id.rl_classify_item);
        }

        @Override
        public void onClick(View view) {
        }
    }
}
