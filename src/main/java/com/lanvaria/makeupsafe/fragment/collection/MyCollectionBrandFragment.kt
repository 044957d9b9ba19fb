/*
 * Lists the user's collected brands in a vertical list, paged from /i/collection/brand.ashx with
 * the user id from MyApplication.myPreferences. initView builds the adapter over
 * myCollectionBrandList and runs before initData, which attaches the refresh and load-more
 * listeners and then triggers a refresh. refreshData sets page to 1 and replaces the list.
 * loadMoreData raises page and appends to the list. Both share the page counter and the list, and
 * their callbacks end the list's loading state with refreshComplete.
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
import com.lanvaria.makeupsafe.adapter.MyCollectionBrandListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyCollectionBrandListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.fragment_my_collection_brand.*
import zuo.biao.library.base.BaseFragment

/**
 * 收藏品牌
 */
class MyCollectionBrandFragment : BaseFragment() {
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var myCollectionBrandListAdapter: MyCollectionBrandListAdapter
    /**
     * Page of the last request: 1 after a refresh, then 2, 3 and so on for each load-more.
     */
    var page: Int = 1
    /**
     * Single list handed to the adapter; a refresh clears it and a load-more appends to it.
     */
    var myCollectionBrandList = ArrayList<MyCollectionBrandListModel.Result.Brand>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_my_collection_brand)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }


    override fun initData() {
        rcylBrandList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })

        rcylBrandList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })

        // Fires the refresh listener set just above, so the first page is loaded through
        // refreshData.
        rcylBrandList.refresh()
    }

    override fun initView() {
        myCollectionBrandListAdapter = MyCollectionBrandListAdapter(myCollectionBrandList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(myCollectionBrandListAdapter)
        // Custom header shown while the user pulls to refresh.
        rcylBrandList.setRefreshHeader(LRefreshHeader(context))
        rcylBrandList.setLayoutManager(LinearLayoutManager(context))
        rcylBrandList.setAdapter(lRecyclerViewAdapter)
        rcylBrandList.setEmptyView(empty_view)
    }

    override fun initEvent() {
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // Raised before the request is sent, so when page is 1 this asks for page 2.
        page++
        OkGo.get<MyCollectionBrandListModel>(AgentUtils.getServiceUrl("/i/collection/brand.ashx"))
                .params("pageIndex", page)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MyCollectionBrandListModel>(MyCollectionBrandListModel::class.java) {
                    override fun onSuccess(response: Response<MyCollectionBrandListModel>?) {
                        if (response != null) {
                            // Appends the next page after the brands already shown, then hands the
                            // same list back to the adapter.
                            myCollectionBrandList.addAll(response.body().result.brand_list)
                            myCollectionBrandListAdapter.setDataList(myCollectionBrandList)
                            rcylBrandList.refreshComplete(10)
                        }
                    }

                    override fun onError(response: Response<MyCollectionBrandListModel>?) {
                        super.onError(response)
                        // Undoes the increment, so the failed page is asked for again next time.
                        page--
                        rcylBrandList.refreshComplete(10)
                    }
                })

    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Resetting the shared counter means a later load-more continues from page 2.
        page = 1
        OkGo.get<MyCollectionBrandListModel>(AgentUtils.getServiceUrl("/i/collection/brand.ashx"))
                .params("pageIndex", page)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MyCollectionBrandListModel>(MyCollectionBrandListModel::class.java) {
                    override fun onSuccess(response: Response<MyCollectionBrandListModel>?) {
                        if (response != null) {
                            // Clearing first makes the refresh replace every loaded page instead
                            // of adding to them.
                            myCollectionBrandList.clear()
                            myCollectionBrandList.addAll(response.body().result.brand_list)
                            myCollectionBrandListAdapter.setDataList(myCollectionBrandList)
                            rcylBrandList.refreshComplete(10)
                        }
                    }

                    override fun onError(response: Response<MyCollectionBrandListModel>?) {
                        super.onError(response)
                        // A failed refresh keeps the current list but still ends the refresh
                        // indicator.
                        rcylBrandList.refreshComplete(10)
                    }
                })
    }
}
