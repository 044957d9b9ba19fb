/*
 * Shows a paged list of another user's fans or followed users in a pull-to-refresh list. onCreate
 * calls initView, which picks the title and endpoint from the "listType" extra and builds the
 * adapter chain. It then calls initData, which registers the refresh and load-more listeners and
 * starts the first refresh. Both loaders send the same three parameters and differ only in
 * resetting page and clearing taFansList first. taFansList and page are shared by both callbacks
 * and hold every row loaded since the last refresh.
 */
package com.lanvaria.makeupsafe.activity.discovery

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.TaFansListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyFansListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_my_fans_follows.*

class TaFansListActivity: BaseNewActivity() {

    lateinit var taFansListAdaper: TaFansListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    // Rows from every page loaded since the last successful refresh; it is passed to the adapter
    // at construction and again after each load.
    var taFansList: ArrayList<MyFansListModel.Result.Fans> = ArrayList<MyFansListModel.Result.Fans>()
    // Sent as pageIndex and starts at 1. refreshData resets it and loadMoreData raises it before
    // each request.
    var page = 1
    var to_user_id = ""
    // Decides both the endpoint and which result list is read. Any value other than "fans" is
    // treated as follows.
    var listType = ""
    var url = ""

    override fun getActivity(): Activity {
        return this
    }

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

        // The caller must supply "listType" and "to_user_id" as string extras, because both are
        // stored into non-null String properties.
        listType = intent.getStringExtra("listType")

        // For example, "fans" selects userFans.ashx and fans_list, while "follows" or any other
        // value selects userFollow.ashx and follow_list.
        if(listType.equals("fans")){
            txtTitle.text = "Ta的粉丝"

            url = AgentUtils.getServiceUrl("/user/userFans.ashx")
        }
        else{
            txtTitle.text = "Ta的关注"

            url = AgentUtils.getServiceUrl("/user/userFollow.ashx")
        }

        to_user_id = intent.getStringExtra("to_user_id")

        taFansListAdaper = TaFansListAdapter(taFansList,context)
        // The list adapter is wrapped so the recycler view can add its refresh header.
        lRecyclerViewAdapter = LRecyclerViewAdapter(taFansListAdaper)

        rcylFansFollowsList.setRefreshHeader(LRefreshHeader(context))
        rcylFansFollowsList.layoutManager = LinearLayoutManager(this)
        rcylFansFollowsList.adapter = lRecyclerViewAdapter


    }

    override fun initData() {
        rcylFansFollowsList.setOnRefreshListener {
            refreshData()
        }

        rcylFansFollowsList.setOnLoadMoreListener {
            loadMoreData()
        }

        // Triggers the refresh listener, which loads the first page. The listeners must be
        // registered before this call.
        rcylFansFollowsList.refresh()
    }

    private fun refreshData(){
        // Resetting the page here means the next load-more request asks for page 2.
        page = 1
        OkGo.get<MyFansListModel>(url).params("login_user_id",MyApplication.getMyPreferences().userId)
                .params("to_user_id",to_user_id)
                .params("pageIndex",page)
                .execute(object : JsonCallBack<MyFansListModel>(MyFansListModel::class.java){
                    override fun onSuccess(response: Response<MyFansListModel>?) {
                        if(response != null) {
                            if (response.body().success.equals("ok")) {
                                // Old rows are cleared only after an "ok" response, so a failed
                                // refresh keeps the current list on screen.
                                taFansList.clear()

                                if(listType.equals("fans")){
                                    taFansList.addAll(response.body().result.fans_list)
                                }
                                else{
                                    taFansList.addAll(response.body().result.follow_list)
                                }

                                taFansListAdaper.setDataList(taFansList)
                            } else {
                                showShortToast(response.body().msg)
                            }

                            rcylFansFollowsList.adapter = lRecyclerViewAdapter
                            // Ends the refreshing state on both the success path and the message
                            // path, but not when the response is null.
                            rcylFansFollowsList.refreshComplete(10)
                        }
                    }

                })
    }

    private fun loadMoreData(){
        // The page is raised before the request is sent. For example, after a refresh the first
        // load-more sends pageIndex 2.
        page++

        OkGo.get<MyFansListModel>(url).params("login_user_id",MyApplication.getMyPreferences().userId)
                .params("to_user_id",to_user_id)
                .params("pageIndex",page)
                .execute(object : JsonCallBack<MyFansListModel>(MyFansListModel::class.java){
                    override fun onSuccess(response: Response<MyFansListModel>?) {
                        if(response != null) {

                            if (response.body().success.equals("ok")) {

                                if(listType.equals("fans")){
                                    // The new page is appended without clearing, so rows from
                                    // earlier pages stay in order.
                                    taFansList.addAll(response.body().result.fans_list)
                                }
                                else{
                                    taFansList.addAll(response.body().result.follow_list)
                                }

                                taFansListAdaper.setDataList(taFansList)
                            } else {
                                showShortToast(response.body().msg)
                            }

                            rcylFansFollowsList.refreshComplete(10)
                        }
                    }

                })
    }

    override fun initEvent() {
        /**
         * 返回
         */
        llytBack.setOnClickListener {
            // The back button only closes this screen.
            finish()
        }
    }
}
