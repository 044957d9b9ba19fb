/*
 * Shows the current user's fans or followed users as a paged list, chosen by the "list_type"
 * extra. initView picks the title and endpoint and chains the list adapter into the LRecyclerView
 * wrapper. initData registers the refresh and load-more listeners and then starts a refresh.
 * refreshData rebuilds page 1, and loadMoreData appends the next page. Both share `page` and
 * `fansFollowsList`, hand the list back to the adapter, and end the loading state.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.MyFansFollowsListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyFansListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_my_fans_follows.*

/**
 * 我的粉丝/我的关注
 */
class MyFansFollowsActivity : BaseNewActivity() {
    override fun getActivity(): Activity {
        return this
    }

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var myFansFollowsListAdapter: MyFansFollowsListAdapter
    var listType: String = ""
    var url: String = ""
    // One-based page index sent as pageIndex. Refresh resets it to 1, load more raises it first,
    // and a failed load more lowers it again.
    var page: Int = 1
    // Single backing list. The adapter receives it at construction and again through setDataList
    // after every reply, so both requests must mutate this instance.
    var fansFollowsList = ArrayList<MyFansListModel.Result.Fans>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_fans_follows)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        // This extra selects both the title and the endpoint below.
        listType = intent.getStringExtra("list_type")
        when (listType) {
            "follows" -> {
                txtTitle.text = "我的关注"
               url = AgentUtils.getServiceUrl("/i/myFollow.ashx")
            }
            "fans" -> {
                txtTitle.text = "我的粉丝"
                url = AgentUtils.getServiceUrl("/i/myFans.ashx")

            }
        }

        llytBack.setOnClickListener {
            finish()
        }

        myFansFollowsListAdapter = MyFansFollowsListAdapter(
            fansFollowsList,
            context
        )

        lRecyclerViewAdapter = LRecyclerViewAdapter(myFansFollowsListAdapter)
        rcylFansFollowsList.setRefreshHeader(LRefreshHeader(context))
        rcylFansFollowsList.layoutManager = LinearLayoutManager(this)
        rcylFansFollowsList.adapter = lRecyclerViewAdapter
        rcylFansFollowsList.setEmptyView(empty_view)
    }

    override fun initData() {
        rcylFansFollowsList.setOnRefreshListener(OnRefreshListener { refreshData() })
        rcylFansFollowsList.setOnLoadMoreListener(OnLoadMoreListener { loadMoreData() })
        // The listeners are registered just above, so this programmatic refresh reaches
        // refreshData and page 1 is fetched as soon as the screen opens.
        rcylFansFollowsList.refresh()

    }

    override fun initEvent() {
    }

    /**
     * 加载更多
     */
    private fun loadMoreData() {
        // Incremented before the request, so pageIndex is the page being asked for. For example,
        // after the first refresh this sends 2.
        page = page + 1
        OkGo.get<MyFansListModel>(url)
            .params("user_id", MyApplication.myPreferences.userId)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<MyFansListModel>(MyFansListModel::class.java) {
                override fun onSuccess(response: Response<MyFansListModel>?) {
                    if (response != null) {
                        if (response.body().success.equals("ok")) {

                            when (listType) {
                                "fans" -> fansFollowsList.addAll(response.body().result.fans_list)
                                else -> {
                                    fansFollowsList.addAll(response.body().result.follow_list)
                                    // Walks the whole list, including entries from earlier pages,
                                    // and sets is_follow to 1. Every entry on the follow list is
                                    // shown as already followed.
                                    fansFollowsList.indices.forEach {
                                        fansFollowsList[it].is_follow = 1
                                    }
                                }

                            }

                            // Load more stays on only while fewer rows are held than the server
                            // total. For example, with recordCount 25 and 10 rows per reply, the
                            // check gives 10<25 and 20<25 (on), then 25 (off). A non-ok reply
                            // skips this check and leaves the setting as it was.
                            if (fansFollowsList.size < response.body().result.recordCount) {
                                rcylFansFollowsList.setLoadMoreEnabled(true)
                            } else {
                                rcylFansFollowsList.setLoadMoreEnabled(false)
                            }
                        } else {
                            showShortToast(response.body().msg)
                        }
                        // Runs for ok and non-ok replies alike, so the adapter always sees the
                        // current list before the footer's loading state is ended.
                        myFansFollowsListAdapter.setDataList(fansFollowsList)
                        rcylFansFollowsList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyFansListModel>?) {
                    super.onError(response)
                    // The failed page is asked for again by the next load more.
                    page = page - 1
                    rcylFansFollowsList.refreshComplete(10)
                }
            })
    }

    /**
     * 刷新数据
     */
    private fun refreshData() {
        // Restarts paging, so a later load more asks for page 2.
        page = 1
        OkGo.get<MyFansListModel>(url)
            .params("user_id", MyApplication.myPreferences.userId)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<MyFansListModel>(MyFansListModel::class.java) {
                override fun onSuccess(response: Response<MyFansListModel>?) {
                    if (response != null) {
                        // Cleared before the success check, so a non-ok reply also leaves the list
                        // empty, and the empty view set in initView is shown.
                        fansFollowsList.clear()
                        if (response.body().success.equals("ok")) {


                            when (listType) {

                                "fans" -> fansFollowsList.addAll(response.body().result.fans_list)
                                else -> {
                                    fansFollowsList.addAll(response.body().result.follow_list)
                                    fansFollowsList.indices.forEach {
                                        fansFollowsList[it].is_follow = 1
                                    }
                                }

                            }

                            if (fansFollowsList.size < response.body().result.recordCount) {
                                rcylFansFollowsList.setLoadMoreEnabled(true)
                            } else {
                                rcylFansFollowsList.setLoadMoreEnabled(false)
                            }

                        } else {
                            showShortToast(response.body().msg)
                        }
                        myFansFollowsListAdapter.setDataList(fansFollowsList)
                        rcylFansFollowsList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyFansListModel>?) {
                    super.onError(response)
                    // Only ends the header's loading state. The list keeps its old rows and page
                    // stays 1.
                    rcylFansFollowsList.refreshComplete(10)
                }
            })
    }
}
