/*
 * Shows the signed-in user's collected articles as a paged list with pull-to-refresh and
 * load-more. onActivityCreated builds the views first, then wires the list's listeners and starts
 * an initial refresh. A refresh fetches page 1 and replaces the shared list's contents, while a
 * load-more fetches the next page and appends to it. The page field carries the position between
 * calls, and each request callback hands the list back to the adapter and calls refreshComplete on
 * rcylDotsList.
 */
package com.lanvaria.makeupsafe.fragment.collection

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.MyCollectionDotsListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyCollectionDotsListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.fragment_my_collection_dots.*

import zuo.biao.library.base.BaseFragment

class MyCollectionDotsFragment : BaseFragment() {


    /**
     * Wrapper around myCollectionDotsListAdapter; this wrapper, not the inner adapter, is the one
     * given to rcylDotsList in initView.
     */
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    lateinit var myCollectionDotsListAdapter: MyCollectionDotsListAdapter

    /**
     * Number of the last page loaded; refreshData resets it to 1 and loadMoreData advances it,
     * stepping it back when its request fails.
     */
    var page = 1

    /**
     * Shared backing list: the adapter is built around this same instance, and both request
     * callbacks change it in place, refreshData by clearing and refilling it and loadMoreData by
     * appending to it.
     */
    var myCollectionDotsList: ArrayList<MyCollectionDotsListModel.Result.Article> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_my_collection_dots)
        return view
    }

    /**
     * initView must come before initData, because the refresh started there leads to callbacks
     * that use the lateinit adapters, which would throw if they were not yet assigned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    override fun initData() {
        rcylDotsList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })

        rcylDotsList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })

        // Starts a refresh at once, which runs the refresh listener above and so loads page 1 when
        // the fragment first appears.
        rcylDotsList.refresh()
    }

    override fun initView() {
        myCollectionDotsListAdapter = MyCollectionDotsListAdapter(myCollectionDotsList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(myCollectionDotsListAdapter)
        rcylDotsList.setRefreshHeader(LRefreshHeader(context))
        rcylDotsList.layoutManager = LinearLayoutManager(context)
        rcylDotsList.adapter = lRecyclerViewAdapter
        rcylDotsList.setEmptyView(empty_view)
    }

    override fun initEvent() {

    }

    /**
     * Example of the paging: after a refresh page is 1, so this sends pageIndex 2; if that request
     * fails page drops back to 1 and the next load-more asks for 2 again.
     */
    private fun loadMoreData() {
        page++
        OkGo.get<MyCollectionDotsListModel>(AgentUtils.getServiceUrl("/i/collection/article.ashx"))
            .params("pageIndex", page)
            .params("user_id", MyApplication.myPreferences.userId)
            .execute(object : JsonCallBack<MyCollectionDotsListModel>(MyCollectionDotsListModel::class.java) {
                override fun onSuccess(response: Response<MyCollectionDotsListModel>?) {
                    if (response != null) {
                        // Appends rather than replaces, so rows already shown stay in place and
                        // the new page follows them.
                        myCollectionDotsList.addAll(response.body().result.article_list)
                        myCollectionDotsListAdapter.setDataList(myCollectionDotsList)
                        rcylDotsList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyCollectionDotsListModel>?) {
                    super.onError(response)
                    // Undoes the increment, so the failed page is asked for again next time.
                    page--
                    rcylDotsList.refreshComplete(10)
                }
            })
    }

    /**
     * Resetting page before the request means a later load-more continues from page 2, whether or
     * not this request succeeds.
     */
    private fun refreshData() {
        page = 1
        OkGo.get<MyCollectionDotsListModel>(AgentUtils.getServiceUrl("/i/collection/article.ashx"))
            .params("pageIndex", page)
            .params("user_id", MyApplication.myPreferences.userId)
            .execute(object : JsonCallBack<MyCollectionDotsListModel>(MyCollectionDotsListModel::class.java) {
                override fun onSuccess(response: Response<MyCollectionDotsListModel>?) {
                    if (response != null) {
                        // Clearing only here, on success, keeps the previous rows on screen if the
                        // refresh request fails.
                        myCollectionDotsList.clear()
                        myCollectionDotsList.addAll(response.body().result.article_list)
                        myCollectionDotsListAdapter.setDataList(myCollectionDotsList)
                        rcylDotsList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyCollectionDotsListModel>?) {
                    super.onError(response)
                    // Unlike loadMoreData's error path, page needs no correction here because it
                    // is already 1.
                    rcylDotsList.refreshComplete(10)
                }
            })
    }
}
