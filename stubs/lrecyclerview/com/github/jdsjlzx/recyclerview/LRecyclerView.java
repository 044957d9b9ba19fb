// Stand-in for the LRecyclerView library (com.github.jdsjlzx): only the members this app calls.
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.IRefreshHeader;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * A RecyclerView with pull-to-refresh (the refresh header is the first row of an
 * LRecyclerViewAdapter, 0 high while idle), load-more when scrolled to the end, and an empty view
 * shown instead of the list while the wrapped adapter has no rows.
 */
public class LRecyclerView extends RecyclerView {

    /**
     * This stub starts with no refresh header, so pull-to-refresh stays off until setRefreshHeader
     * is called, whereas the library's LRecyclerView builds a default arrow header of its own.
     */
    private IRefreshHeader refreshHeader;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMore;
    private boolean loadMoreEnabled = true;
    private View emptyView;
    private int headerHeight;
    private float lastY;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRefreshHeader(IRefreshHeader header) {
        refreshHeader = header;
        setHeaderHeight(refreshing && header != null ? headerNaturalHeight() : 0);
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).setRefreshHeader(header);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** true: the last page has come, no more load-more calls until the next refresh. */
    public void setNoMore(boolean noMore) {
        // In this stub this only stops further load-more calls, since no footer row exists to show
        // the library's loading or no-more state.
        this.noMore = noMore;
        if (noMore) {
            loading = false;
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    /** Shows the header refreshing and calls the refresh listener. */
    public void refresh() {
        refreshing = true;
        noMore = false;
        if (refreshHeader != null) {
            setHeaderHeight(headerNaturalHeight());
            refreshHeader.onRefreshing();
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Ends a refresh or a load-more; pageSize (the app's page size) is not needed here. */
    public void refreshComplete(int pageSize) {
        refreshing = false;
        loading = false;
        if (refreshHeader != null) {
            refreshHeader.refreshComplete();
            setHeaderHeight(0);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) adapter).setRefreshHeader(refreshHeader);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        if (getAdapter() instanceof LRecyclerViewAdapter) {
            ((LRecyclerViewAdapter) getAdapter()).fitSpans(layout);
        }
    }

    private int innerItemCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof LRecyclerViewAdapter) {
            return ((LRecyclerViewAdapter) adapter).getInnerAdapter().getItemCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void checkEmpty() {
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        boolean empty = innerItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    // ---- load more ----

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0) {
            checkLoadMore();
        }
    }

    private void checkLoadMore() {
        if (loadMoreListener == null || !loadMoreEnabled || loading || refreshing || noMore
                || innerItemCount() == 0) {
            return;
        }
        if (lastVisiblePosition() >= getAdapter().getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    private int lastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }

    // ---- pull to refresh ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshHeader != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    float dy = e.getRawY() - lastY;
                    lastY = e.getRawY();
                    if (atTop() && (dy > 0 || headerHeight > 0)) {
                        setHeaderHeight(Math.max(0, headerHeight + (int) (dy / 2)));
                        refreshHeader.onPull(headerHeight >= headerNaturalHeight());
                        if (headerHeight > 0) {
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (headerHeight > 0) {
                        if (headerHeight >= headerNaturalHeight()) {
                            refresh();
                        } else {
                            setHeaderHeight(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /** The refresh header row (position 0) is laid out at the top. */
    private boolean atTop() {
        ViewHolder first = findViewHolderForAdapterPosition(0);
        return first != null && first.itemView.getTop() >= 0;
    }

    private int headerNaturalHeight() {
        View view = refreshHeader.getHeaderView();
        int width = getWidth();
        view.measure(MeasureSpec.makeMeasureSpec(width, width > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return Math.max(1, view.getMeasuredHeight());
    }

    private void setHeaderHeight(int height) {
        headerHeight = height;
        if (refreshHeader == null) {
            return;
        }
        View view = refreshHeader.getHeaderView();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            StaggeredGridLayoutManager.LayoutParams full = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            full.setFullSpan(true);
            lp = full;
        } else {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }
}
