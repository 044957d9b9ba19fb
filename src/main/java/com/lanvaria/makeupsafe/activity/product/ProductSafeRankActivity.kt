/*
 * Shows safety-ranked products for one category at a time, with the categories that the caller
 * passed in shown as a horizontal strip. onCreate runs initView, initData and initEvent in that
 * order. initView picks the first category. initData wires the list listeners and starts a
 * refresh. Category taps select a new category and refresh again. Refreshing resets page to 1 and
 * replaces productList. Loading more advances page and appends. Both requests read categoryId, and
 * the product adapter is given the same productList.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.SafeRankCategoryListAdapter
import com.lanvaria.makeupsafe.adapter.SafeRankProductListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.model.SafeRankProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_product_safe_rank.*
import java.util.ArrayList

/**
 * @Title : 产品安全排行榜
 */
class ProductSafeRankActivity : BaseNewActivity() {
    lateinit var categroryListAdapter: SafeRankCategoryListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var safeRankProductListAdapter: SafeRankProductListAdapter
    /**
     * Sent as category_id with every product request. It starts as the first category's id and is
     * replaced when a category is tapped.
     */
    var categoryId: String = ""
    /**
     * The last page index requested. refreshData sets it to 1, and loadMoreData raises it before
     * its request.
     */
    var page = 1
    var categroryList = ArrayList<PageIndexModel.Result.Category>()
    /**
     * The same list object is passed to the product adapter in initView and again through
     * setDataList after each response.
     */
    var productList: ArrayList<SafeRankProductListModel.Result.Goods> = ArrayList()
    override fun getActivity(): Activity = this
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_safe_rank)
        // initView must run first: the refresh started in initData reads categoryId, and initEvent
        // uses categroryListAdapter, both of which are set here.
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        // 设置沉浸式
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = "安全排行榜"
        llytBack.setOnClickListener { finish() }

        // The caller must put a non-empty ArrayList under this key. An empty list makes
        // categroryList[0] throw, and a missing extra makes the cast fail.
        categroryList = intent.getSerializableExtra("categroryList") as ArrayList<PageIndexModel.Result.Category>
        categoryId = categroryList[0].category_id
        categroryList[0].isSelected = true
        categroryListAdapter = SafeRankCategoryListAdapter(categroryList, context)
        rcylCategoryList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcylCategoryList.adapter = categroryListAdapter

        safeRankProductListAdapter = SafeRankProductListAdapter(productList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(safeRankProductListAdapter)
        rcylProductList.setRefreshHeader(LRefreshHeader(context))
        rcylProductList.layoutManager = LinearLayoutManager(this)
        rcylProductList.adapter = lRecyclerViewAdapter
    }

    override fun initData() {
        // The listeners are attached before refresh() so that the first pull-down reaches
        // refreshData.
        rcylProductList.setOnRefreshListener { refreshData() }
        rcylProductList.setOnLoadMoreListener { loadMoreData() }
        // 进入页面时触发一次下拉刷新
        rcylProductList.refresh()
    }

    override fun initEvent() {
        categroryListAdapter.setItemCallback(object : SafeRankCategoryListAdapter.OnItemClickListener {
            override fun OnCategoryClick(id: String) {
                categoryId = id
                // Exactly the categories whose id matches end up selected. For example, tapping
                // the second of three gives false, true, false.
                for (i in 0 until categroryList.size) {
                    if (id == categroryList[i].category_id) {
                        categroryList[i].isSelected = true
                    } else {
                        categroryList[i].isSelected = false
                    }
                }
                categroryListAdapter.notifyDataSetChanged()
                // Goes through the refresh listener, so the new category starts again at page 1.
                rcylProductList.refresh()
            }
        })
    }

    // 上拉加载更多产品列表
    private fun loadMoreData() {
        // Raised before the request. After a refresh at page 1, the next load more asks for page
        // 2, and an error drops it back to 1.
        page++
        OkGo.get<SafeRankProductListModel>(AgentUtils.getServiceUrl("/goods/safe/rankingList.ashx"))
            .params("pageIndex", page)
            .params("category_id", categoryId)
            .execute(object : JsonCallBack<SafeRankProductListModel>(SafeRankProductListModel::class.java) {
                override fun onSuccess(response: Response<SafeRankProductListModel>?) {
                    if (null != response) {
                        productList.addAll(response.body().result.goods_list)
                        safeRankProductListAdapter.setDataList(productList)
                        rcylProductList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<SafeRankProductListModel>?) {
                    super.onError(response)
                    // The failed page is asked for again by the next load more.
                    page--
                    rcylProductList.refreshComplete(10)
                }
            })
    }

    // 下拉刷新产品列表
    private fun refreshData() {
        page = 1
        OkGo.get<SafeRankProductListModel>(AgentUtils.getServiceUrl("/goods/safe/rankingList.ashx"))
            .params("pageIndex", page)
            .params("category_id", categoryId)
            .execute(object : JsonCallBack<SafeRankProductListModel>(SafeRankProductListModel::class.java) {
                override fun onSuccess(response: Response<SafeRankProductListModel>?) {
                    if (null != response) {
                        // Cleared before filling so that a refresh replaces the list instead of
                        // appending to it.
                        productList.clear()
                        productList.addAll(response.body().result.goods_list)
                        safeRankProductListAdapter.setDataList(productList)
                        rcylProductList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<SafeRankProductListModel>?) {
                    super.onError(response)
                    // Only ends the refresh indicator. The shown list is kept and page stays at 1.
                    rcylProductList.refreshComplete(10)
                }
            })
    }
}
