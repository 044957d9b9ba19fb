/*
 * Shows a pull-to-refresh list of help categories loaded from the server. onCreate runs initView,
 * initData and initEvent in that order. initView chains HelpCategoryListAdapter over the shared
 * helpCategoryList into the LRecyclerView. initData registers the refresh listener that sends the
 * GET request, then triggers a first refresh itself. A reply of "ok" replaces the shared list and
 * passes it to the adapter, any other reply shows the server message, and every outcome ends the
 * refresh.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.HelpCategoryListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.HelpCategoryListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_help_center.*

class HelpCategoryListActivity: BaseNewActivity() {

    companion object{
        /**
         * Builds an explicit intent for this screen with no extras, since the screen needs no
         * input.
         */
        fun createIntent(context: Context): Intent {
            var intent = Intent(context, HelpCategoryListActivity::class.java)
            return intent
        }
    }

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var helpCategoryListAdapter:HelpCategoryListAdapter
    // Backing list shared with helpCategoryListAdapter; onSuccess clears and refills this same
    // instance rather than replacing it.
    var helpCategoryList= ArrayList<HelpCategoryListModel.Result.HelpCategory>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
        // Order matters: initData uses rcylHelpCenterList and the adapters, which initView must
        // create first.
        initView()
        initData()
        initEvent()
    }


    override fun getActivity(): Activity {
       return this
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = "帮助中心"
        // The plain adapter is wrapped in LRecyclerViewAdapter before the LRecyclerView receives
        // it, together with its refresh header.
        helpCategoryListAdapter = HelpCategoryListAdapter(helpCategoryList,this)
        lRecyclerViewAdapter = LRecyclerViewAdapter(helpCategoryListAdapter)
        rcylHelpCenterList.setRefreshHeader(LRefreshHeader(context))
        rcylHelpCenterList.adapter = lRecyclerViewAdapter
        rcylHelpCenterList.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        rcylHelpCenterList.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh() {
                // Runs on every pull-down, including the one started at the end of initData, and
                // sends the stored user id.
                OkGo.get<HelpCategoryListModel>(AgentUtils.getServiceUrl("/setting/help/index.ashx"))
                        .tag(this)
                        .params("user_id",MyApplication.myPreferences.userId)
                        .execute(object :JsonCallBack<HelpCategoryListModel>(HelpCategoryListModel::class.java){
                            override fun onSuccess(response: Response<HelpCategoryListModel>?) {
                                response?.let {
                                    if(it.body()!=null){
                                        // Only the literal "ok" counts as success; any other value
                                        // shows msg and leaves the previous list unchanged.
                                        if(it.body().success.equals("ok")){
                                            helpCategoryList.clear()
                                            helpCategoryList.addAll(it.body().result.help_category_list)
                                            helpCategoryListAdapter.setDataList(helpCategoryList)
                                        }else{
                                            showShortToast(it.body().msg)
                                        }
                                    }
                                }
                                // Reached for both null and non-null bodies, and onError does the
                                // same, so the refresh header stops on every outcome.
                                findViewById<LRecyclerView>(R.id.rcylHelpCenterList).refreshComplete(1)
                            }

                            override fun onError(response: Response<HelpCategoryListModel>?) {
                                super.onError(response)
                                findViewById<LRecyclerView>(R.id.rcylHelpCenterList).refreshComplete(1)
                            }
                        })
            }

        })
        // Fires the listener registered above, so the list loads on open without a user gesture;
        // the listener must be set before this call.
        findViewById<LRecyclerView>(R.id.rcylHelpCenterList).refresh()
        // Loading happens only by refresh; there is no paging.
        rcylHelpCenterList.setLoadMoreEnabled(false)
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
    }
}
