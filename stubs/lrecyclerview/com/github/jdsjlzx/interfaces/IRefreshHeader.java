// Stand-in for the LRecyclerView library (com.github.jdsjlzx): only the members this app calls.
package com.github.jdsjlzx.interfaces;

import android.view.View;

/** A pull-to-refresh header; LRecyclerView shows getHeaderView() as the list's first row. */
public interface IRefreshHeader {

    View getHeaderView();

    /** While pulled: releaseToRefresh tells whether letting go now starts a refresh. */
    void onPull(boolean releaseToRefresh);

    void onRefreshing();

    void refreshComplete();
}
