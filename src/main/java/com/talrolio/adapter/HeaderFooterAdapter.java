/*
 * A base RecyclerView adapter that wraps a data list with an optional header view at row 0 and an
 * optional footer view as the last row. getItemCount, getItemViewType and getPosition agree on
 * this layout: with a header, every data index is its row minus one. Header and footer rows get a
 * bare holder around the supplied view. Data rows go to the subclass's createItemViewHolder and
 * bindItemViewHolder, and an item click listener is attached after binding if one is set. Grid and
 * staggered layout managers are adjusted so that the first row can span the full width.
 */
package com.talrolio.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_FOOTER = 2;  //说明是带有footer的

    /**
     * Null means there is no header; set it through setHeaderView so that the change is announced
     * to the RecyclerView.
     */
    private View headerView;
    private View footerView;
    //数据列表
    protected ArrayList<T> dataList = new ArrayList<>();
    /**
     * This is held as the raw interface type, so the item reaches the listener untyped.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public void setHeaderView(View headerView) {
        View oldHeader = this.headerView;
        this.headerView = headerView;
        // A new header is an insert at 0, a removed one a removal, and a replaced one a change.
        if (oldHeader == null && headerView != null) {
            // The insert is at 0 because the header always occupies the first row.
            notifyItemInserted(0);//Inserted为添加
        } else if (oldHeader != null && headerView == null) {
            notifyItemRemoved(0);
        } else if (headerView != null) {
            notifyItemChanged(0);
        }
    }

    public void setFooterView(View footerView) {
        View oldFooter = this.footerView;
        this.footerView = footerView;
        Logger.debug("dev", "mFootView==" + footerView);
        // getItemCount already counts the new footer here, so the footer row is the last one.
        if (oldFooter == null && footerView != null) {
            notifyItemInserted(getItemCount() - 1);
        } else if (oldFooter != null && footerView == null) {
            // After clearing, getItemCount no longer counts the footer, so the old footer row
            // index equals the new count. For example, with 3 items and no header, the count drops
            // to 3 and row 3 is removed.
            notifyItemRemoved(getItemCount());
        } else if (footerView != null) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * The list is replaced without any notify call, so the view refreshes only on a later notify.
     */
    public void setDataList(ArrayList<T> dataList) {
        this.dataList = dataList;
    }

    /**
     * Appends to the current list in place and redraws every row.
     */
    public void addData(List<T> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // Takes a data index, not an adapter row, and returns null past the end of the list.
        if (dataList != null && dataList.size() > position) {
            return dataList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a header, a footer and 3 items, row 0 is the header, rows 1-3 are
        // items and row 4 is the footer.
        if (headerView == null && footerView == null) {
            return TYPE_ITEM;
        }
        if (headerView != null && position == 0) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        if (footerView != null && position == getItemCount() - 1) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The same header or footer View is wrapped each time a holder of that type is created.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new HeaderFooterViewHolder(headerView);
        }
        if (footerView != null && viewType == TYPE_FOOTER) {
            return new HeaderFooterViewHolder(footerView);
        }
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Logger.debug("position==" + position);
        // Header and footer rows have nothing to bind, because their views are supplied whole.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        // Converts the row to a data index through the holder's layout position; for example, row
        // 2 with a header reads dataList index 1.
        final int itemPosition = getPosition(holder);
        final T item=dataList.get(itemPosition);
        bindItemViewHolder(holder,itemPosition,item);

        // The click handler is attached only when a listener has been set, and it captures this
        // row's index and item.
        if (itemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener .onItemClick(itemPosition,item);
                }
            });

        }
    }

    /**
     * Called by RecyclerView when it starts observing this Adapter.
     * <p>
     * Keep in mind that same adapter may be observed by multiple RecyclerViews.
     *
     * @param recyclerView The RecyclerView instance which started observing this adapter.
     * @see #onDetachedFromRecyclerView(RecyclerView)
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manger = recyclerView.getLayoutManager();
        // Only grid managers get a span lookup: header rows take all columns, and every other row,
        // footer included, takes one.
        if (manger instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manger);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果是头部
                    return (getItemViewType(position) == TYPE_HEADER) ? gridManager.getSpanCount():1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // In staggered grids, whatever is at layout position 0 spans all columns, whether or not
        // it is a header.
        if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            //是第一个位置的item
            StaggeredGridLayoutManager.LayoutParams slp = (StaggeredGridLayoutManager.LayoutParams) params;
            slp.setFullSpan(true);
        }
    }

    public class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        public HeaderFooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 获取实际数据位置的下标
     */
    public int getPosition(RecyclerView.ViewHolder viewHolder) {
        //有头部时减去头部所占的一个位置
        int position = viewHolder.getLayoutPosition();
        // With no header, the layout position is already the data index.
        if (headerView != null) {
            return position - 1;
        }
        return position;
    }

    @Override
    public int getItemCount() {
        // Adds one row for each of the header and footer that is set, so 3 items with both give 5
        // rows.
        int count = dataList.size();
        if (headerView == null && footerView == null) {
            return count;
        } else if (headerView != null && footerView != null) {
            return count + 2;
        } else {
            return count + 1;
        }
    }

    /**
     * Called for data row view types only; header and footer holders are built by the base class.
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    /**
     * position is the data index, already reduced by the header row, and item is the dataList
     * entry at that index.
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder,final int position,T item);

}
