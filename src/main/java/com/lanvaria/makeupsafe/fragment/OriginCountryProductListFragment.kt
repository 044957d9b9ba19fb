/*
 * Shows a two-column grid of goods for one country and category, paged from the
 * country/countryInfoMore.ashx service. initData reads the two ids from the fragment arguments,
 * attaches the pull-to-refresh and load-more listeners and then starts a refresh. A refresh asks
 * for page 1 and replaces productList. A load-more raises pageIndex first and appends, and steps
 * pageIndex back when the reply has no body or the request fails. Both paths hand the same
 * productList to the adapter and end the list's loading state in onFinish.
 */
package com.lanvaria.makeupsafe.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.OriginalCountryProductListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.OriginalCountryProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.fragment_origin_country_product_list.*
import zuo.biao.library.base.BaseFragment

/**
 * @Description: 产地列表商品列表
 */
class OriginCountryProductListFragment : BaseFragment() {

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var productListAdapter: OriginalCountryProductListAdapter
    var country_id: String = ""
    var category_id: String = ""
    /**
     * Last page asked for: it starts at 1, a refresh resets it to 1, and each load-more raises it
     * first, so after two load-mores it is 3.
     */
    var pageIndex: Int = 1
    /**
     * Shared by both request paths and passed to the adapter; a refresh clears it and a load-more
     * appends to it.
     */
    var productList = ArrayList<OriginalCountryProductListModel.Result.Goods>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_origin_country_product_list)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter and list view are set up before initData, whose refresh() call needs them in
        // place.
        initView()
        initData()
        initView()
    }

    override fun initView() {
        productListAdapter = OriginalCountryProductListAdapter(productList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(productListAdapter)
        rcylProductList.setLayoutManager(GridLayoutManager(context, 2))
        rcylProductList.adapter = lRecyclerViewAdapter
        rcylProductList.setEmptyView(empty_view)
    }

    override fun initData() {

        // Both ids come from the arguments Bundle; the !! throws if the fragment was created
        // without arguments.
        category_id = arguments!!.getString("categoryId")
        country_id = arguments!!.getString("countryId")


        rcylProductList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                // Resets the shared counter too, so later load-mores continue from page 2.
                pageIndex = 1
                refreshData(1)
            }
        })

        rcylProductList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Pre-increment: the field is raised first and the new value is sent, so a
                // pageIndex of 1 becomes 2 and page 2 is asked for.
                loadMoreData(++pageIndex)
            }
        })

        // Starts the first load through the refresh listener above, so it must come after that
        // listener is set.
        rcylProductList.refresh()
    }


    override fun initEvent() {

    }

    /**
     * The parameter shadows the field; the refresh listener always passes 1.
     */
    private fun refreshData(pageIndex: Int) {
        OkGo.get<OriginalCountryProductListModel>(AgentUtils.getServiceUrl("country/countryInfoMore.ashx"))
            .params("country_id", country_id)
            .params("category_id", category_id)
            .params("pageIndex", pageIndex)
            .execute(object :
                JsonCallBack<OriginalCountryProductListModel>(
                    OriginalCountryProductListModel::class.java
                ) {
                override fun onSuccess(response: Response<OriginalCountryProductListModel>?) {
                    if (response != null && response.body() != null) {
                        // Replaces rather than appends, so a refresh drops every page loaded
                        // before.
                        productList.clear()
                        productList.addAll(response.body().result.goods_list)
                        productListAdapter.setDataList(productList)
                    }
                }

                override fun onFinish() {
                    super.onFinish()
                    // Left alone once the user has left the screen.
                    if (activity == null) return
                    // onFinish runs after both success and error, so the loading state is ended in
                    // either case.
                    rcylProductList.refreshComplete(10)
                }
            })
    }

    /**
     * Called with the already raised pageIndex; the parameter shadows the field, so the callbacks
     * use the qualified this to reach it.
     */
    private fun loadMoreData(pageIndex: Int) {
        OkGo.get<OriginalCountryProductListModel>(AgentUtils.getServiceUrl("country/countryInfoMore.ashx"))
            .params("country_id", country_id)
            .params("category_id", category_id)
            .params("pageIndex", pageIndex)
            .execute(object :
                JsonCallBack<OriginalCountryProductListModel>(
                    OriginalCountryProductListModel::class.java
                ) {
                override fun onSuccess(response: Response<OriginalCountryProductListModel>?) {
                    if (response != null) {
                        if (response.body() != null) {
                            productList.addAll(response.body().result.goods_list)
                            productListAdapter.setDataList(productList)
                        } else {
                            // A reply without a body steps the field back, so the next load-more
                            // asks for the same page again.
                            this@OriginCountryProductListFragment.pageIndex--
                        }
                    }
                }

                override fun onError(response: Response<OriginalCountryProductListModel>?) {
                    super.onError(response)
                    // A failed request is undone the same way, so the page is asked for again.
                    this@OriginCountryProductListFragment.pageIndex--
                }

                override fun onFinish() {
                    super.onFinish()
                    if (activity == null) return
                    rcylProductList.refreshComplete(10)
                }
            })
    }
}
