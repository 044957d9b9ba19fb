/*
 * Shows one category's discovery articles as a two-column list that can be pulled to refresh and
 * paged, over a background image. When the activity is created, initView reads the category and
 * image from the arguments and builds the list, then initData wires the listeners and starts the
 * first load. refreshData resets the page to 1 and replaces the contents of discoveryArticalList,
 * while loadMoreData moves to the next page and appends to it. Both send the same query to
 * /discovery/list.ashx and switch load-more off when fewer than 10 records come back.
 */
package com.lanvaria.makeupsafe.fragment.discovery

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.DiscoverArticalListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.DiscoveryListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import zuo.biao.library.base.BaseFragment

/**
 * Lifecycle order matters here: setters for load_category and city_name must run before
 * onActivityCreated, because the first request is sent from there.
 */
class DiscoveryArticalListFragment : BaseFragment(){
    /**
     * Assigned in initView. Reading it before onActivityCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var discoverArticalListAdapter: DiscoverArticalListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    /**
     * Overwritten from the "categoryId" argument in initView, so a value set earlier through the
     * setter does not survive.
     */
    private var category_id = ""
    private var image_url = ""
    /**
     * One-based page index sent as pageIndex. Refresh resets it to 1, and load-more increments it
     * before its request.
     */
    private var page = 1
    /**
     * Not read from the arguments; it is sent as-is, 0 unless the setter was called.
     */
    private var load_category = 0
    private var city_name = ""
    private var terminal_no = ""

    /**
     * The one backing list for the adapter. Refresh clears and refills it, and load-more appends
     * to it.
     */
    private var discoveryArticalList:ArrayList<DiscoveryListModel.Result.Article> = ArrayList()


    fun getCategory_id(): String {
        return category_id
    }

    fun setCategory_id(category_id: String) {
        this.category_id = category_id
    }

    fun getImage_url(): String {
        return image_url
    }

    fun setImage_url(image_url: String) {
        this.image_url = image_url
    }

    fun getPage(): Int {
        return page
    }

    fun setPage(page: Int) {
        this.page = page
    }

    fun getLoad_category(): Int {
        return load_category
    }

    fun setLoad_category(load_category: Int) {
        this.load_category = load_category
    }

    fun getCity_name(): String {
        return city_name
    }

    fun setCity_name(city_name: String) {
        this.city_name = city_name
    }

    fun getTerminal_no(): String {
        return terminal_no
    }

    fun setTerminal_no(terminal_no: String) {
        this.terminal_no = terminal_no
    }

    fun getDiscoveryArticalList(): ArrayList<DiscoveryListModel.Result.Article> {
        return discoveryArticalList
    }

    /**
     * Replacing the reference after initView does not reach the adapter until a response calls
     * setDataList with the new list.
     */
    fun setDiscoveryArticalList(discoveryArticalList: ArrayList<DiscoveryListModel.Result.Article>) {
        this.discoveryArticalList = discoveryArticalList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_discovery_artical_list)
        return view
    }

    /**
     * initView must come first: initData starts a request whose callbacks use the adapter created
     * there.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {

        // The !! throws if the fragment has no arguments or either key is missing, so both
        // "categoryId" and "image_url" must be supplied.
        category_id = arguments?.getString("categoryId")!!
        image_url = arguments?.getString("image_url")!!
        // An empty URL falls back to the bundled bg_user_album drawable instead of loading through
        // Glide.
        if (image_url.isNotEmpty()){
            Glide.with(context!!).load(image_url).into(view.findViewById<ImageView>(R.id.imgArticalBg))
        }else{
            view.findViewById<ImageView>(R.id.imgArticalBg).setImageDrawable(context.resources.getDrawable(R.drawable.bg_user_album,context.theme))
        }

        //recyclerview
        discoverArticalListAdapter = DiscoverArticalListAdapter(discoveryArticalList,context)
        lRecyclerViewAdapter= LRecyclerViewAdapter(discoverArticalListAdapter)

        //header
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setRefreshHeader(LRefreshHeader(context))
        //recyclerview setting
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).layoutManager = GridLayoutManager(context,2)
        //margin setting for recyclerview
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With 5dp side margins and a 132dp top margin, converted with dpToPx, the list is pushed
        // down from the top of its RelativeLayout parent.
        val pLeft = AgentUtils.dpToPx(5, context)
        val pTop = AgentUtils.dpToPx(132, context)
        val pRight = AgentUtils.dpToPx(5, context)
        val pBottom = 0
        lp.setMargins(pLeft, pTop, pRight, pBottom)
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).layoutParams = lp

        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).adapter = lRecyclerViewAdapter
    }

    override fun initData() {
        // Pull-to-refresh always reloads from page 1.
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setOnRefreshListener {
            refreshData()
        }
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setOnLoadMoreListener {
            loadMoreData()
        }
        // Starts the first load as if the user had pulled to refresh.
        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).refresh()
    }

    private fun refreshData(){
        // Reset before the request is built, so pageIndex goes out as 1.
        page = 1
        OkGo.get<DiscoveryListModel>(AgentUtils.getServiceUrl("/discovery/list.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("category_id",category_id)
                .params("load_category",load_category)
                .params("city_name",city_name)
                .params("pageIndex", page)
                .execute(object: JsonCallBack<DiscoveryListModel>(DiscoveryListModel::class.java){
                    override fun onSuccess(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                        // The screen was left before the answer came.
                        if (getView() == null) return
                        if (response!=null){
                            // If the reply is not "ok", the list is left as it was, but the
                            // adapter is still rebound and the header is still closed below.
                            if (response.body().success.equals("ok")){

                                discoveryArticalList.clear()
                                val result = response.body().result
                                discoveryArticalList.addAll(result.article_list)
                                // For example, recordCount 7 turns load-more off, and recordCount
                                // 25 turns it on.
                                if (result.recordCount < 10) {
                                    view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setLoadMoreEnabled(false)
                                } else {
                                    view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setLoadMoreEnabled(true)
                                }

                            }
                            // Runs whether or not success was "ok", so the refresh indicator never
                            // stays open on a failure reply.
                            discoverArticalListAdapter.setDataList(discoveryArticalList)
                            view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).refreshComplete(10)

                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                        super.onError(response)
                        // Uses safe calls because the view may already be gone when the error
                        // arrives.
                        view?.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList)?.refreshComplete(10)
                    }

                    // Only delegates to JsonCallBack, so nothing here runs after success or error.
                    override fun onFinish() {
                        super.onFinish()
                    }
                })

    }

    private fun loadMoreData(){
        // For example, page 1 becomes 2 before the request, so pageIndex asks for the second page.
        ++ page
        OkGo.get<DiscoveryListModel>(AgentUtils.getServiceUrl("/discovery/list.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("category_id",category_id)
                .params("load_category",load_category)
                .params("city_name",city_name)
                .params("pageIndex", page)
                .execute(object: JsonCallBack<DiscoveryListModel>(DiscoveryListModel::class.java){
                    override fun onSuccess(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                        if (getView() == null) return
                        // Unlike refreshData, this path asserts the response is non-null. A failure
                        // reply carries no result: the page is asked for again next time.
                        if (!response!!.body().success.equals("ok")) {
                            page--
                            view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).refreshComplete(10)
                            return
                        }
                        val result = response.body().result
                        // Appended after the existing articles. Nothing here removes an article
                        // that appears on two pages.
                        discoveryArticalList.addAll(result.article_list)
                        discoverArticalListAdapter.setDataList(discoveryArticalList)
                        // Same rule as refresh: a short page turns off further loading, for
                        // example recordCount 4 after appending.
                        if (result.recordCount < 10) {
                            view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setLoadMoreEnabled(false)
                        } else {
                            view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).setLoadMoreEnabled(true)
                        }

                        view.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList).refreshComplete(10)

                    }

                    override fun onError(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                        super.onError(response)
                        // Undoes the increment, so the failed page is asked for again on the next
                        // load-more.
                        page--
                        view?.findViewById<LRecyclerView>(R.id.rcylDiscoveryArticalList)?.refreshComplete(10)
                    }

                    override fun onFinish() {
                        super.onFinish()
                    }
                })
    }

    /**
     * Left empty because the refresh and load-more listeners are attached in initData.
     */
    override fun initEvent() {

    }
}
