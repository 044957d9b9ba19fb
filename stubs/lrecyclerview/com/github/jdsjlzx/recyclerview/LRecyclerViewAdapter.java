// Stand-in for the LRecyclerView library (com.github.jdsjlzx): only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.IRefreshHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the app's adapter: the refresh header of the LRecyclerView (if any) is row 0, then the
 * header views, then the inner adapter's rows. Header rows span the full width.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_REFRESH_HEADER = Integer.MIN_VALUE;
    /** Header view i has view type TYPE_HEADER + i. */
    private static final int TYPE_HEADER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter innerAdapter;
    private final List<View> headerViews = new ArrayList<>();
    private IRefreshHeader refreshHeader;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                int offset = getHeaderCount();
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + offset + i, toPosition + offset + i);
                }
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    /** Set by LRecyclerView. */
    void setRefreshHeader(IRefreshHeader header) {
        if (header != refreshHeader) {
            refreshHeader = header;
            notifyDataSetChanged();
        }
    }

    /** Rows before the inner adapter's rows. */
    int getHeaderCount() {
        return (refreshHeader != null ? 1 : 0) + headerViews.size();
    }

    @Override
    public int getItemCount() {
        // Counts no footer rows: unlike the library's adapter, this stub appends no load-more
        // footer or footer views after the inner rows.
        return getHeaderCount() + innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        int refreshRows = refreshHeader != null ? 1 : 0;
        if (position < refreshRows) {
            return TYPE_REFRESH_HEADER;
        }
        if (position < getHeaderCount()) {
            return TYPE_HEADER + position - refreshRows;
        }
        return innerAdapter.getItemViewType(position - getHeaderCount());
    }

    private boolean isHeaderType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER
                || (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!isHeaderType(viewType)) {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
        View view = viewType == TYPE_REFRESH_HEADER ? refreshHeader.getHeaderView() : headerViews.get(viewType - TYPE_HEADER);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (position >= getHeaderCount()) {
            innerAdapter.onBindViewHolder(holder, position - getHeaderCount(), payloads);
        } else {
            fullWidth(holder.itemView);
        }
    }

    /** A header row is full width in every layout manager (the grid one through its span lookup). */
    private static void fullWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            return;
        }
        StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT);
        full.setFullSpan(true);
        view.setLayoutParams(full);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        fitSpans(recyclerView.getLayoutManager());
    }

    /** In a GridLayoutManager, header rows take all spans. */
    void fitSpans(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        final GridLayoutManager grid = (GridLayoutManager) layoutManager;
        GridLayoutManager.SpanSizeLookup current = grid.getSpanSizeLookup();
        if (current instanceof HeaderSpanSizeLookup) {
            if (((HeaderSpanSizeLookup) current).adapter() == this) {
                return;
            }
            current = ((HeaderSpanSizeLookup) current).inner;
        }
        grid.setSpanSizeLookup(new HeaderSpanSizeLookup(grid, current));
    }

    private class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        final GridLayoutManager.SpanSizeLookup inner;

        HeaderSpanSizeLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup inner) {
            this.grid = grid;
            this.inner = inner;
        }

        LRecyclerViewAdapter adapter() {
            return LRecyclerViewAdapter.this;
        }

        @Override
        public int getSpanSize(int position) {
            int headers = getHeaderCount();
            return position < headers ? grid.getSpanCount() : inner.getSpanSize(position - headers);
        }
    }
}
