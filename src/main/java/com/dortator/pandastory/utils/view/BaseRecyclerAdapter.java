/*
 * RecyclerView adapter base that shows an optional header view, then the data items, then an
 * optional footer view, and leaves binding of each data item to the subclass through convert. When
 * a header exists, adapter positions are shifted by one, so getItemCount, getItemViewType,
 * getRealPosition and the item notifications all add or subtract that header slot. The
 * RecyclerView captured on attach is used to resolve click positions and as the inflation parent
 * for header and footer layouts. The stored click and long-click listeners are wired onto each
 * data row when it is bound.
 */
package com.dortator.pandastory.utils.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortator.pandastory.utils.tools.ArrayUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context context;
    private List<T> list;
    private int itemLayoutId;
    private LayoutInflater inflater;
    /**
     * View type codes; TYPE_HEADER is 0, the value onBindViewHolder compares against directly.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_FOOTER = 2;
    private View headView;
    private View footerView;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    private RecyclerView recyclerView;
    private boolean isScrolling;
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    /**
     * Clears and refills the same list object; a null argument leaves the adapter with no items.
     */
    public void setData(List<T> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        if (null == list) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * 在指定位置添加对象
     *
     * @param c
     * @param position
     */
    public void addItem(T c, int position) {
        // Position is an index into list, not an adapter position, so the insert notification
        // is shifted by one when a header exists.
        list.add(position, c);
        notifyItemInserted(headView == null ? position : position + 1);
    }

    /**
     * 添加对象
     *
     * @param c
     */
    public void addItem(T c) {
        // Unlike the indexed overload, this refreshes every row instead of sending a single insert
        // notification.
        list.add(c);
        notifyDataSetChanged();
    }

    /**
     * 删除对象
     *
     * @param position
     */
    public void delete(int position) {
        // Uses the same header offset as addItem: deleting list index 2 with a header notifies
        // adapter position 3.
        list.remove(position);
        notifyItemRemoved(headView == null ? position : position + 1);
    }

    /**
     * 构造函数
     *
     * @param context
     * @param itemLayoutId
     */
    public BaseRecyclerAdapter(Context context, int itemLayoutId) {
        super();
        this.context = context;
        // The list is created here, so setData can clear it without a null check.
        list = new ArrayList<>();
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        BaseRecyclerHolder recyclerHolder;
        // A header or footer type gets its stored view only when that view exists; otherwise the
        // normal item layout is inflated, with parent used only for layout params.
        if (viewType == TYPE_HEADER && headView != null) {
            recyclerHolder = BaseRecyclerHolder.getRecyclerHolder(context, headView);
            return recyclerHolder;
        } else if (viewType == TYPE_FOOTER && footerView != null) {
            recyclerHolder = BaseRecyclerHolder.getRecyclerHolder(context, footerView);
            return recyclerHolder;
        }
        final View view = inflater.inflate(itemLayoutId, parent, false);
        recyclerHolder = BaseRecyclerHolder.getRecyclerHolder(context, view);
        return recyclerHolder;
    }

    /**
     * Example with a header, three items and a footer: getItemCount is 5, position 0 is
     * TYPE_HEADER, 4 is TYPE_FOOTER and 1 to 3 are TYPE_NORMAL. Without a footer, the last
     * position falls through to TYPE_NORMAL.
     */
    @Override
    public int getItemViewType(int position) {
        // 头部
        if (position == 0 && headView != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            // 底部
            if (footerView != null) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        // 如果是HeaderView或者是FooterView则不进行监听操作
        if (getItemViewType(position) !=0 && TYPE_FOOTER !=getItemViewType(position)) {
            // The list index comes from the holder's layout position minus the header slot. The
            // click callbacks below instead ask the RecyclerView, so listeners receive the adapter
            // position, which is the list index plus one when a header exists.
            final int realPosition = getRealPosition(holder);
            // Listeners are set again on each bind and read the listener fields at click time, so
            // a listener set later still works on rows already bound. Clicks are ignored while
            // detached, because recyclerView is then null.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    if (listener != null && view != null && recyclerView != null) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        listener.onItemClick(recyclerView, view, position);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View view) {
                    // The long press counts as consumed whenever a listener ran; the listener's
                    // own boolean result is not used.
                    boolean b = false;
                    if (longClickListener != null && view != null && recyclerView != null) {
                        int position = recyclerView.getChildAdapterPosition(view);
                        longClickListener.onItemLongClick(recyclerView, view, position);
                        b = true;
                    }
                    return b;
                }
            });
            convert(holder, list.get(realPosition), realPosition, isScrolling);
        }
    }

    @Override
    public int getItemCount() {
        // Each present header or footer adds one slot: two items with both views give 4, and an
        // empty list with only a header gives 1.
        if (headView != null && footerView != null) {
            return ArrayUtil.isEmpty(list) ? 2 : list.size() + 2;
        } else if (headView == null && footerView == null) {
            return ArrayUtil.isEmpty(list) ? 0 : list.size();
        } else {
            return ArrayUtil.isEmpty(list) ? 1 : list.size() + 1;
        }
    }

    /**
     * 实现此方法设置item内控件
     *
     * @param holder
     * @param item
     * @param position
     */
    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);

    /**
     * 获取当前数组真实的position
     *
     * @param holder
     * @return
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Example: with a header, layout position 3 maps to list index 2.
        int position = holder.getLayoutPosition();
        return headView == null ? position : position - 1;
    }

    /**
     * 添加头部
     */
    public void addHeadView(int headLayoutId) {
        boolean hadHead = headView != null;
        // Inflated against recyclerView for layout params without attaching; before the adapter is
        // attached that parent is null. Replacing a header reports a change at position 0, while a
        // first header reports an insert.
        headView = inflater.inflate(headLayoutId, recyclerView, false);
        if (hadHead) {
            notifyItemChanged(0);
        } else {
            notifyItemInserted(0);
        }
    }

    /**
     * 移除头部
     */
    public void removeHeadView() {
        // Removing the header shifts every position, so the whole set is refreshed.
        if (headView != null) {
            headView = null;
            notifyDataSetChanged();
        }
    }

    /**
     * 添加底部
     */
    public void addFooterView(int footerLayoutId) {
        boolean hadFooter = footerView != null;
        footerView = inflater.inflate(footerLayoutId, recyclerView, false);
        // Notifies at the last position, after the footer was already counted.
        if (hadFooter) {
            notifyItemChanged(getItemCount() - 1);
        } else {
            notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeFooterView() {
        if (footerView != null) {
            footerView = null;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    /**
     * 点击事件
     */
    public interface OnItemClickListener {
        /**
         * 回调方法
         *
         */
        void onItemClick(RecyclerView parent, View view, int position);
    }

    /**
     * 长按事件
     */
    public interface OnItemLongClickListener {

        /**
         * 回调方法
         *
         */
        boolean onItemLongClick(RecyclerView parent, View view, int position);
    }
}
