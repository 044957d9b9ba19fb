/*
 * Shows one tab of search results for a keyword in a single pull-to-refresh list. The resultType
 * argument, from 1 to 5, picks the result kind, adapter, layout manager and response model.
 * initView builds only that kind's adapter over its own backing list and wraps it in an
 * LRecyclerViewAdapter. initData wires the refresh and load-more listeners to refreshData and
 * loadMoreData and then starts a refresh. Both loaders send a GET to the same search endpoint,
 * fill the tab's backing list in the network callback and pass that list to the adapter, while the
 * page field is the only paging state kept between calls.
 */
package com.lanvaria.makeupsafe.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.DiscoverListAdapter
import com.lanvaria.makeupsafe.adapter.FollowUserListAdapter
import com.lanvaria.makeupsafe.adapter.IngredientListAdapter
import com.lanvaria.makeupsafe.adapter.SearchResultProductListAdapter
import com.lanvaria.makeupsafe.adapter.TopicTitleListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.SearchResultDiscoveryModel
import com.lanvaria.makeupsafe.model.SearchResultIngredientModel
import com.lanvaria.makeupsafe.model.SearchResultProductModel
import com.lanvaria.makeupsafe.model.SearchResultTopicModel
import com.lanvaria.makeupsafe.model.SearchResultUserModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import kotlinx.android.synthetic.main.fragment_search_product_result_list.*

import zuo.biao.library.base.BaseFragment

/**
 * Whoever creates this fragment must supply an arguments Bundle, since every reader below
 * dereferences arguments with !! and throws when it is missing.
 */
class SearchProductResultListFragment : BaseFragment() {

    /**
     * Built only when resultType is 2 and null otherwise; the ingredient callbacks dereference it
     * with !!, so they rely on initView having taken that branch.
     */
    var ingredientResultListAdapter: IngredientListAdapter? = null

    /**
     * The same list instance is given to the adapter's constructor and passed back through
     * setDataList, so clears and appends made here are what the adapter receives.
     */
    var ingredientResultList: ArrayList<SearchResultIngredientModel.Result.X> = arrayListOf()

    /**
     * Built only when resultType is 3.
     */
    var discoverResultListAdapter: DiscoverListAdapter? = null

    /**
     * Discovery results, grown by load-more and replaced by a non-empty refresh.
     */
    var discoverResultList: ArrayList<SearchResultDiscoveryModel.Result.X> = arrayListOf()

    /**
     * Built only when resultType is 4.
     */
    var followUserResultListAdapter: FollowUserListAdapter? = null

    /**
     * User results, grown and replaced the same way as the other backing lists.
     */
    var followUserResultList: ArrayList<SearchResultUserModel.Result.X> = arrayListOf()

    /**
     * Built only when resultType is 5.
     */
    var topicListAdapter: TopicTitleListAdapter? = null

    /**
     * Topic results for tab 5.
     */
    var topicResultList: ArrayList<SearchResultTopicModel.Result.X> = arrayListOf()

    /**
     * Built only when resultType is 1 and null for every other tab.
     */
    var productResultListAdapter: SearchResultProductListAdapter? = null
    /**
     * Set in initView from whichever adapter the tab built. When resultType falls outside 1 to 5,
     * no branch assigns it, and reading it at the end of initView throws.
     */
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    /**
     * Product results for tab 1, shown in the two-column grid.
     */
    var productResultList: ArrayList<SearchResultProductModel.Result.X> = arrayListOf()
    var goodsId = ""
    /**
     * Keyword sent as the keywords parameter of every search request.
     */
    var goodsName = ""
    /**
     * Copy of the resultType argument, sent as searchTab. The when blocks re-read the argument
     * itself, which holds the same value.
     */
    var resultType = 0
    /**
     * One-based index of the last page requested. Example: after a refresh it is 1, and two
     * load-mores make it 3. If the second load-more fails, it drops back to 2, so the next
     * load-more asks for page 3 again.
     */
    var page = 1
    /**
     * Needs the layout to be in place already, because rcylProductList and empty_view are
     * synthetic lookups into this fragment's view.
     */
    override fun initView() {
        // A missing goods_id or goods_name key gives null, which Kotlin rejects when storing it in
        // these non-null String fields.
        goodsId = arguments!!.getString("goods_id")
        goodsName = arguments!!.getString("goods_name")
        // getInt returns 0 for a missing key. No branch of the when below matches 0, which leaves
        // lRecyclerViewAdapter unassigned.
        resultType = arguments!!.getInt("resultType")
        rcylProductList.setRefreshHeader(LRefreshHeader(context))

        // Exactly one branch runs, so only one adapter and one backing list are in use for each
        // fragment instance.
        when (arguments!!.getInt("resultType")) {
            1 -> {
                productResultListAdapter = SearchResultProductListAdapter(
                    productResultList,
                    context
                )
                lRecyclerViewAdapter = LRecyclerViewAdapter(productResultListAdapter)
                // Products are laid out two per row.
                rcylProductList.layoutManager = GridLayoutManager(context, 2)
            }
            2 -> {
                ingredientResultListAdapter = IngredientListAdapter(
                    ingredientResultList, context
                )
                lRecyclerViewAdapter = LRecyclerViewAdapter(ingredientResultListAdapter)
                rcylProductList.layoutManager = LinearLayoutManager(context)
            }
            3 -> {
                discoverResultListAdapter = DiscoverListAdapter(
                    discoverResultList,
                    context
                )
                lRecyclerViewAdapter = LRecyclerViewAdapter(discoverResultListAdapter)
                // Discovery items use a two-column staggered grid, so cells of different heights
                // pack without gaps.
                rcylProductList.layoutManager =
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
                // Replaces whatever layout params the list had with fresh RelativeLayout params
                // that wrap content both ways, which drops any size or rules set before.
                val lp = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // Adds a 5dp margin on the left and right only, converted to pixels for this
                // context.
                lp.setMargins(
                    AgentUtils.dpToPx(5, context),
                    0,
                    AgentUtils.dpToPx(5, context),
                    0
                )
                rcylProductList.layoutParams = lp
            }
            4 -> {
                followUserResultListAdapter = FollowUserListAdapter(
                    followUserResultList, context
                )
                lRecyclerViewAdapter = LRecyclerViewAdapter(followUserResultListAdapter)
                rcylProductList.layoutManager = LinearLayoutManager(context)
            }
            5 -> {
                topicListAdapter = TopicTitleListAdapter(
                    topicResultList, context
                )
                lRecyclerViewAdapter = LRecyclerViewAdapter(topicListAdapter)
                rcylProductList.layoutManager = LinearLayoutManager(context)
            }
        }
        // Attached after the when, so whichever wrapper the chosen branch built is the one shown.
        rcylProductList.adapter = lRecyclerViewAdapter
        rcylProductList.setEmptyView(empty_view)

    }


    /**
     * The listeners are set before refresh() so that the refresh it starts has refreshData to
     * reach. Both loaders depend on initView having already run.
     */
    override fun initData() {
        rcylProductList.setOnRefreshListener {
            refreshData()
        }
        rcylProductList.setOnLoadMoreListener {
            loadMoreData()
        }
        // The first page of results arrives through this refresh; nothing is fetched before it.
        rcylProductList.refresh()
    }

    /**
     * Fetches the next page and appends it to the current tab's list. The request is asynchronous,
     * so the list changes only later, in onSuccess.
     */
    private fun loadMoreData() {
        // Advanced before the request so that pageIndex asks for the next page. Each onError
        // callback undoes this step.
        page = page + 1
        when (arguments!!.getInt("resultType")) {
            // Every kind sends keywords, user_id, searchTab and pageIndex.
            1 -> {
                // Every kind sends keywords, user_id, searchTab and pageIndex.
                OkGo.get<SearchResultProductModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultProductModel>(
                        SearchResultProductModel::class.java
                    ) {
                        // The product tab tests result.list for null instead of testing success,
                        // so a body with a list is appended whatever its success value.
                        // setDataList runs whenever result is non-null, even when nothing was
                        // added.
                        override fun onSuccess(response: Response<SearchResultProductModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().result.list != null) {
                                    if (response.body().result.list.size > 0) {
                                        productResultList.addAll(response.body().result.list)
                                    }
                                }
                                productResultListAdapter!!.setDataList(productResultList)
                            }
                        }

                        // Steps page back so that the page that failed is requested again on the
                        // next load-more.
                        override fun onError(response: Response<SearchResultProductModel>?) {
                            super.onError(response)
                            page = page - 1
                        }
                    })
            }
            2 -> {
                OkGo.get<SearchResultIngredientModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultIngredientModel>(
                        SearchResultIngredientModel::class.java
                    ) {
                        // Items are appended only when success equals "ok" and the list is
                        // non-empty. Unlike the product branch, this reads list.size without a
                        // null test, so it relies on list being present whenever result is.
                        override fun onSuccess(response: Response<SearchResultIngredientModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        ingredientResultList.addAll(response.body().result.list)
                                    }
                                }
                                // Runs for any non-null result, including one whose success is not
                                // "ok", passing the unchanged list back to the adapter.
                                ingredientResultListAdapter!!.setDataList(ingredientResultList)
                            }
                        }

                        // Same rollback as the product tab, keeping page in step with the last
                        // page actually loaded.
                        override fun onError(response: Response<SearchResultIngredientModel>?) {
                            super.onError(response)
                            page = page - 1
                        }
                    })
            }
            3 -> {
                OkGo.get<SearchResultDiscoveryModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultDiscoveryModel>(
                        SearchResultDiscoveryModel::class.java
                    ) {
                        // Discovery results follow the same success-then-append rule as the
                        // ingredient tab.
                        override fun onSuccess(response: Response<SearchResultDiscoveryModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        discoverResultList.addAll(response.body().result.list)
                                    }
                                }
                                discoverResultListAdapter!!.setDataList(discoverResultList)
                            }
                        }

                        // Rolls page back after a failed discovery request.
                        override fun onError(response: Response<SearchResultDiscoveryModel>?) {
                            super.onError(response)
                            page = page - 1
                        }
                    })
            }
            4 -> {
                OkGo.get<SearchResultUserModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultUserModel>(
                        SearchResultUserModel::class.java
                    ) {
                        // User results follow the same success-then-append rule.
                        override fun onSuccess(response: Response<SearchResultUserModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        followUserResultList.addAll(response.body().result.list)
                                    }
                                }
                                followUserResultListAdapter!!.setDataList(followUserResultList)
                            }
                        }

                        // Rolls page back after a failed user request.
                        override fun onError(response: Response<SearchResultUserModel>?) {
                            super.onError(response)
                            page = page - 1
                        }
                    })
            }
            5 -> {
                OkGo.get<SearchResultTopicModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultTopicModel>(
                        SearchResultTopicModel::class.java
                    ) {
                        // Topic results follow the same success-then-append rule.
                        override fun onSuccess(response: Response<SearchResultTopicModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        topicResultList.addAll(response.body().result.list)
                                    }
                                }
                                topicListAdapter!!.setDataList(topicResultList)
                            }
                        }

                        // Rolls page back after a failed topic request.
                        override fun onError(response: Response<SearchResultTopicModel>?) {
                            super.onError(response)
                            page = page - 1
                        }
                    })
            }
        }
        // Called right after the request is queued, not from any callback, so it does not wait for
        // the response.
        rcylProductList.refreshComplete(10)
    }

    /**
     * Reloads the first page for the current tab. A non-empty result replaces the backing list.
     */
    private fun refreshData() {
        // No rollback is needed on failure, since page is already at its starting value.
        page = 1
        when (arguments!!.getInt("resultType")) {
            1 -> {
                // Only this product request carries pageIndex. The refresh requests for tabs 2 to
                // 5 omit it.
                OkGo.get<SearchResultProductModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .params("pageIndex", page)
                    .execute(object : JsonCallBack<SearchResultProductModel>(
                        SearchResultProductModel::class.java
                    ) {
                        override fun onSuccess(response: Response<SearchResultProductModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().result.list != null) {
                                    if (response.body().result.list.size > 0) {
                                        // The clear sits inside the non-empty check, so an empty
                                        // or missing result leaves the previous items in place.
                                        productResultList.clear()
                                        productResultList.addAll(response.body().result.list)
                                    }
                                }
                                productResultListAdapter!!.setDataList(productResultList)
                            }
                        }

                        // Only the base handling runs here. The list and page stay as they were.
                        override fun onError(response: Response<SearchResultProductModel>?) {
                            super.onError(response)
                        }
                    })
            }
            // Sent without pageIndex.
            2 -> {
                OkGo.get<SearchResultIngredientModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .execute(object : JsonCallBack<SearchResultIngredientModel>(
                        SearchResultIngredientModel::class.java
                    ) {
                        // The old items are replaced only when success is "ok" and at least one
                        // item came back.
                        override fun onSuccess(response: Response<SearchResultIngredientModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        ingredientResultList.clear()
                                        ingredientResultList.addAll(response.body().result.list)
                                    }
                                }
                                ingredientResultListAdapter!!.setDataList(ingredientResultList)
                            }
                        }

                        override fun onError(response: Response<SearchResultIngredientModel>?) {
                            super.onError(response)
                        }
                    })
            }
            // Sent without pageIndex.
            3 -> {
                OkGo.get<SearchResultDiscoveryModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .execute(object : JsonCallBack<SearchResultDiscoveryModel>(
                        SearchResultDiscoveryModel::class.java
                    ) {
                        // Discovery items are replaced under the same conditions as the ingredient
                        // tab.
                        override fun onSuccess(response: Response<SearchResultDiscoveryModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        discoverResultList.clear()
                                        discoverResultList.addAll(response.body().result.list)
                                    }
                                }
                                discoverResultListAdapter!!.setDataList(discoverResultList)
                            }
                        }

                        override fun onError(response: Response<SearchResultDiscoveryModel>?) {
                            super.onError(response)
                        }
                    })
            }
            // Sent without pageIndex.
            4 -> {
                OkGo.get<SearchResultUserModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .execute(object : JsonCallBack<SearchResultUserModel>(
                        SearchResultUserModel::class.java
                    ) {
                        // User items are replaced under the same conditions.
                        override fun onSuccess(response: Response<SearchResultUserModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        followUserResultList.clear()
                                        followUserResultList.addAll(response.body().result.list)
                                    }
                                }
                                followUserResultListAdapter!!.setDataList(followUserResultList)
                            }
                        }

                        override fun onError(response: Response<SearchResultUserModel>?) {
                            super.onError(response)
                        }
                    })
            }
            // Sent without pageIndex.
            5 -> {
                OkGo.get<SearchResultTopicModel>(AgentUtils.getServiceUrl("/search/searchResult.ashx"))
                    .params("keywords", this.goodsName)
                    .params("user_id", MyApplication.myPreferences.userId)
                    .params("searchTab", this.resultType)
                    .execute(object : JsonCallBack<SearchResultTopicModel>(
                        SearchResultTopicModel::class.java
                    ) {
                        // Topic items are replaced under the same conditions.
                        override fun onSuccess(response: Response<SearchResultTopicModel>?) {
                            if (response != null && response.body().result != null) {
                                if (response.body().success == "ok") {
                                    if (response.body().result.list.size > 0) {
                                        topicResultList.clear()
                                        topicResultList.addAll(response.body().result.list)
                                    }
                                }
                                topicListAdapter!!.setDataList(topicResultList)
                            }
                        }

                        override fun onError(response: Response<SearchResultTopicModel>?) {
                            super.onError(response)
                        }
                    })
            }
        }
        // Sets the same wrapper that initView built once more before ending the refresh.
        rcylProductList.adapter = lRecyclerViewAdapter
        // Like the load-more path, this runs before the response arrives.
        rcylProductList.refreshComplete(10)
    }

    /**
     * Left empty; all listeners are set in initData.
     */
    override fun initEvent() {
    }

    /**
     * Sets the search-result layout through BaseFragment's setContentView and returns view. No
     * list setup happens here; it waits for onActivityCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_search_product_result_list)
        return view

    }
    /**
     * The order matters here. initView must assign lRecyclerViewAdapter and the tab's adapter
     * before initData starts the first refresh, whose callbacks dereference that adapter with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }
}
