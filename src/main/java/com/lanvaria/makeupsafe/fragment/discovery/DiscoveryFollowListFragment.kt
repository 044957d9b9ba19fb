/*
 * Shows a pull-to-refresh, paged list of followed-feed articles, topped by a header that holds a
 * horizontal strip of recommended users and a button to swap that strip. onActivityCreated runs
 * initView, initData and initEvent in that order, because the later two use the views and adapters
 * that initView builds. refreshData and loadMoreData share the page counter and the two backing
 * lists: refresh resets both lists and the counter, while load-more appends articles. A header tap
 * asks for a different set of recommended users and replaces only the strip.
 */
package com.lanvaria.makeupsafe.fragment.discovery

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.DiscoverChangeFollowListAdapter
import com.lanvaria.makeupsafe.adapter.DiscoverFollowListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.DiscoveryChangeFollowListModel
import com.lanvaria.makeupsafe.model.DiscoveryListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import cn.jpush.android.api.JPushInterface

import kotlinx.android.synthetic.main.fragment_discovery_artical_list.*

import zuo.biao.library.base.BaseFragment

/**
 * 关注列表
 */

class DiscoveryFollowListFragment : BaseFragment() {
    /**
     * Read from the fragment arguments in initView and sent as category_id on every list request.
     */
    var category_id = ""
    /**
     * Sent as load_category with each list request; nothing in this class assigns it after
     * construction.
     */
    var load_category :Int = 0
    /**
     * One-based index sent as pageIndex. Refresh sets it to 1, load-more raises it before asking,
     * and a failed load-more lowers it again.
     */
    var page : Int = 1
    var city_name = ""
    var terminal_no = ""
    /**
     * Backing article list. Refresh clears and refills it, load-more appends to it, and each time
     * it is handed back to the adapter through setDataList.
     */
    var discoveryFollowList = ArrayList<DiscoveryListModel.Result.Article>()
    /**
     * Backing list of the header strip. It is changed in place and then followed by
     * notifyDataSetChanged, so its adapter, built on this list in initView, shows the change.
     */
    var discoveryChangeFollowList = ArrayList<DiscoveryChangeFollowListModel.Result.RecommendUser>()

    /**
     * These lateinit fields are set only in initView; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var discoverArticalListAdapter : DiscoverFollowListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var viewHeader : View
    lateinit var llytChangeFollow : LinearLayout
    lateinit var rcylChangeFollowList : RecyclerView
    lateinit var discoveryChangeFollowListAdapter : DiscoverChangeFollowListAdapter
    lateinit var imgRfresh : ImageView
    //容器显示
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_discovery_artical_list)
        return view
    }

    /**
     * initData starts a refresh that touches the adapters, and initEvent binds the header button,
     * so initView has to come first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }
    //视图初始化
    override fun initView() {
        // arguments!! throws if the fragment was created without a Bundle.
        category_id = arguments!!.getString("categoryId")
        //关注header头
        viewHeader = LayoutInflater.from(context).inflate(R.layout.view_header_follow_change, null)
        var viewHeaderLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        viewHeaderLp.setMargins(0, 0, 0, AgentUtils.dpToPx(5,context))
        viewHeader.layoutParams = viewHeaderLp
        rcylChangeFollowList = viewHeader.findViewById(R.id.rcylChangeFollowList)
        imgRfresh = viewHeader.findViewById(com.lanvaria.makeupsafe.R.id.imgRfresh)
        imgRfresh.setColorFilter(AgentUtils.getThemeColorDark(context))
        llytChangeFollow = viewHeader.findViewById(R.id.llytChangeFollow)
        discoveryChangeFollowListAdapter = DiscoverChangeFollowListAdapter(discoveryChangeFollowList, context)
        // Horizontal orientation lays the recommended users out in one scrolling row.
        rcylChangeFollowList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rcylChangeFollowList.adapter = discoveryChangeFollowListAdapter
        //背景
        imgArticalBg.setImageDrawable(context.resources.getDrawable(R.drawable.bg_user_album, context.theme))
        //文章列表
        discoverArticalListAdapter = DiscoverFollowListAdapter(discoveryFollowList, context)
        // The wrapper is what allows addHeaderView, so the follow-change header scrolls as the
        // first row above the articles.
        lRecyclerViewAdapter = LRecyclerViewAdapter(discoverArticalListAdapter)
        lRecyclerViewAdapter.addHeaderView(viewHeader)
        rcylDiscoveryArticalList.setRefreshHeader(LRefreshHeader(context))
        rcylDiscoveryArticalList.layoutManager = LinearLayoutManager(context)
        var lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Pushes the list 132 dp down from the top of its RelativeLayout parent.
        lp.setMargins(0,AgentUtils.dpToPx(132,context),0,0)
        rcylDiscoveryArticalList.layoutParams = lp
        rcylDiscoveryArticalList.adapter = lRecyclerViewAdapter
    }
    //数据初始化
    override fun initData() {
        // The listeners are set before refresh() is called, so the first load goes through
        // refreshData.
        rcylDiscoveryArticalList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })
        rcylDiscoveryArticalList.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                loadMoreData()
            }
        })
        rcylDiscoveryArticalList.refresh()
    }

    private fun refreshData(){
        page = 1
        OkGo.get<DiscoveryListModel>(AgentUtils.getServiceUrl("/discovery/list.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("category_id", category_id)
                .params("load_category", load_category)
                .params("city_name", city_name)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<DiscoveryListModel>(DiscoveryListModel::class.java) {
                    override fun onSuccess(response: Response<DiscoveryListModel>?) {
                        // The screen was left before the answer came.
                        if (getView() == null) return
                        // A failure reply carries no result: the list stays as it was.
                        if (!response!!.body().success.equals("ok")) {
                            rcylDiscoveryArticalList.refreshComplete(10)
                            return
                        }
                        // Both lists are emptied first, so a refresh replaces the old content
                        // instead of appending to it.
                        discoveryFollowList.clear()
                        discoveryChangeFollowList.clear()
                        var result = response.body().result
                        discoveryFollowList.addAll(result.article_list)
                        // Each recommended user from the list reply is rebuilt as the
                        // change-follow model type the strip adapter holds, copying headimgurl,
                        // nickname, tags and user_id in that order.
                        var recommendUserListSize: Int = result.recommend_user_list.size
                        var i = 0
                        while (i < recommendUserListSize) {
                            var recommendUser =  result.recommend_user_list[i]
                            var discoveryChangeFollowModel = DiscoveryChangeFollowListModel.Result.RecommendUser(recommendUser.headimgurl,recommendUser.nickname,recommendUser.tags,recommendUser.user_id)
                            discoveryChangeFollowList.add(discoveryChangeFollowModel)
                            i++
                        }
                        discoveryChangeFollowListAdapter.notifyDataSetChanged()
                        // A recordCount of 7 turns load-more off, while 10 or more leaves it on.
                        // Every success re-decides this flag.
                        if (response.body().result.recordCount < 10) {
                            rcylDiscoveryArticalList.setLoadMoreEnabled(false)
                        } else {
                            rcylDiscoveryArticalList.setLoadMoreEnabled(true)
                        }
                        discoverArticalListAdapter.setDataList(discoveryFollowList)
                        rcylDiscoveryArticalList.refreshComplete(10)
                    }

                    override fun onError(response: Response<DiscoveryListModel>?) {
                        super.onError(response)
                        // ?. skips the call when the synthetic view is no longer there.
                        rcylDiscoveryArticalList?.refreshComplete(10)
                    }
                })
    }
    private fun loadMoreData(){
        // The counter rises before the request, so after a refresh (page 1) the first load-more
        // asks for page 2.
        ++page
        OkGo.get<DiscoveryListModel>(AgentUtils.getServiceUrl("/discovery/list.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("category_id", category_id)
                .params("load_category", load_category)
                .params("city_name", city_name)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<DiscoveryListModel>(DiscoveryListModel::class.java) {
                    override fun onSuccess(response: Response<DiscoveryListModel>?) {
                        if (getView() == null) return
                        // A failure reply carries no result: the page is asked for again next time.
                        if (!response!!.body().success.equals("ok")) {
                            page--
                            rcylDiscoveryArticalList.refreshComplete(10)
                            return
                        }
                        var result = response.body().result
                        // The new page is appended to the articles already shown. The header strip
                        // is left unchanged here.
                        discoveryFollowList.addAll(result.article_list)
                        discoverArticalListAdapter.setDataList(discoveryFollowList)
                        if (response.body().result.recordCount < 10) {
                            rcylDiscoveryArticalList.setLoadMoreEnabled(false)
                        } else {
                            rcylDiscoveryArticalList.setLoadMoreEnabled(true)
                        }
                        rcylDiscoveryArticalList.refreshComplete(10)
                    }
                    override fun onError(response: Response<DiscoveryListModel>?) {
                        super.onError(response)
                        // Undoes the increment, so the failed page is asked for again on the next
                        // load-more.
                        page--
                        rcylDiscoveryArticalList?.refreshComplete(10)
                    }
                })
    }
    //事件处理
    override fun initEvent() {
        llytChangeFollow.setOnClickListener {
            // A header tap fetches a new set of recommended users and leaves the article list
            // alone.
            OkGo.get<DiscoveryChangeFollowListModel>(AgentUtils.getServiceUrl("/discovery/recommend_user.ashx"))
                    .params("user_id",  MyApplication.getMyPreferences().userId)
                    .params("city_name",  "")
                    .params("terminal_no",  JPushInterface.getRegistrationID(context))
                    .execute(object :DialogCallback<DiscoveryChangeFollowListModel>(context, DiscoveryChangeFollowListModel::class.java){
                        override fun onSuccess(response: Response<DiscoveryChangeFollowListModel>?) {
                            // A null response changes nothing.
                            if (response != null){
                                if(response.body().success.equals("ok")){
                                    discoveryChangeFollowList.clear()
                                    // The server's users replace the strip's contents directly,
                                    // with no conversion, since this reply already has the strip's
                                    // model type.
                                    discoveryChangeFollowList.addAll(response.body().result.recommend_user_list)
                                    discoveryChangeFollowListAdapter.notifyDataSetChanged()
                                }else{
                                    // On a non-ok reply the server's msg is shown and the current
                                    // strip is kept.
                                    showShortToast(response.body().msg)
                                }
                            }
                        }

                        // Only the base handling runs on error; the strip keeps its earlier users.
                        override fun onError(response: Response<DiscoveryChangeFollowListModel>?) {
                            super.onError(response)
                        }
                    })
        }
    }
}
