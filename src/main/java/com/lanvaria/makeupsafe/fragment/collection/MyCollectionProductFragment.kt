/*
 * Shows the current user's collected goods in a two-column list that supports pull-to-refresh and
 * load-more, fetching pages from the "/i/collection/goods.ashx" endpoint by pageIndex and user_id.
 * The fields productList and page are the state shared by both fetches. Refreshing resets page to
 * 1 and replaces the list. Loading more advances page and appends to the list, and it rolls page
 * back if the request fails.
 */
package com.lanvaria.makeupsafe.fragment.collection

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.MyCollectionProductListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyCollectionProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import kotlinx.android.synthetic.main.fragment_my_collection_product.*

import zuo.biao.library.base.BaseFragment

/**
 * 我收藏的商品
 */

class MyCollectionProductFragment: BaseFragment() {

    /**
     * The adapter is built on this same list instance, so refresh clears it and load-more appends
     * to it rather than replacing it.
     */
    var productList : ArrayList<MyCollectionProductListModel.Result.Goods> = java.util.ArrayList()

    lateinit var myCollectionProductListAdapter: MyCollectionProductListAdapter

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    /**
     * Holds the last page requested, and it starts at 1.
     */
    var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        contentView = R.layout.fragment_my_collection_product

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters: initView must build the adapters before initData starts a refresh,
        // because the fetch callbacks use the lateinit adapter.
        initView()
        initData()
        initEvent()

    }

    override fun initView() {

        myCollectionProductListAdapter = MyCollectionProductListAdapter(productList, context)

        // The inner adapter is wrapped because rcylProductList is given this wrapper, not the
        // inner adapter itself.
        lRecyclerViewAdapter = LRecyclerViewAdapter(myCollectionProductListAdapter)

        rcylProductList.setRefreshHeader(LRefreshHeader(context))

        rcylProductList.layoutManager = GridLayoutManager(context, 2)

        rcylProductList.adapter = lRecyclerViewAdapter

        rcylProductList.setEmptyView(empty_view)
    }

    override fun initData() {

        rcylProductList.setOnRefreshListener {
            refreshData()
        }

        rcylProductList.setOnLoadMoreListener {
            loadMoreData()
        }

        // This fires the refresh listener set above, so the first page loads as soon as the
        // fragment is ready.
        rcylProductList.refresh()
    }

    private fun refreshData(){
        // Resetting page here means the next load-more asks for page 2.
        page = 1

        OkGo.get<MyCollectionProductListModel>(AgentUtils.getServiceUrl("/i/collection/goods.ashx"))
                .params("pageIndex", page)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MyCollectionProductListModel>(MyCollectionProductListModel::class.java){
                    override fun onSuccess(response: com.lzy.okgo.model.Response<MyCollectionProductListModel>?) {

                        if (response != null) {
                            // Clearing first makes a refresh replace the list instead of
                            // duplicating items already shown.
                            productList.clear()

                            productList.addAll(response.body().result.goods_list)

                            myCollectionProductListAdapter.setDataList(productList)

                            // The same call ends both the refresh and the load-more state of the
                            // list.
                            rcylProductList.refreshComplete(10)

                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<MyCollectionProductListModel>?) {
                        super.onError(response)
                        // Ends the loading state even on failure, so the indicator does not stay
                        // up.
                        rcylProductList.refreshComplete(10)
                    }
                })
    }

    private fun loadMoreData(){
        // Advanced before the request is sent, so after a refresh the first load-more asks for
        // page 2.
        page++

        OkGo.get<MyCollectionProductListModel>(AgentUtils.getServiceUrl("/i/collection/goods.ashx"))
                .params("pageIndex", page)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MyCollectionProductListModel>(MyCollectionProductListModel::class.java){
                    override fun onSuccess(response: com.lzy.okgo.model.Response<MyCollectionProductListModel>?) {

                        if (response != null) {

                            // Appends without clearing, which keeps the pages already loaded.
                            productList.addAll(response.body().result.goods_list)

                            myCollectionProductListAdapter.setDataList(productList)

                            rcylProductList.refreshComplete(10)

                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<MyCollectionProductListModel>?) {
                        super.onError(response)
                        // Rolls back a failed page, so the next load-more retries it. For example,
                        // if page 2 fails, page returns to 1, and the next attempt asks for 2
                        // again.
                        page --
                        rcylProductList.refreshComplete(10)
                    }
                })
    }

    override fun initEvent() {

    }
}
