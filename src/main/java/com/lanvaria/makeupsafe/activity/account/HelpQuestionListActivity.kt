/*
 * Shows the help questions of one category in a pull-to-refresh list. onCreate runs initView,
 * initData and initEvent in that order. initView reads the category extras and hands
 * helpCenterList through HelpCenterListAdapter into an LRecyclerViewAdapter. initData registers
 * the refresh listener and starts the first load, and initEvent binds the back button. Each
 * refresh fetches the questions for category_id and replaces the contents of the shared list.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.HelpCenterListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.HelpCenterListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_help_center.*

import java.util.ArrayList

/**
 * 帮助中心-问题列表
 */

class HelpQuestionListActivity : BaseNewActivity() {
    var category_id = ""

    var category_name = ""

    /**
     * The activity owns this list and passes it to the adapter in initView; each refresh clears
     * and refills this same instance rather than swapping in a new one.
     */
    var helpCenterList = ArrayList<HelpCenterListModel.Result.HelpQuestion>()

    lateinit var helpCenterListAdapter: HelpCenterListAdapter

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    companion object {
        /**
         * Builds an intent with no extras. initView reads the "category_id" and "category_name"
         * string extras, so callers add them before starting the activity.
         */
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, HelpQuestionListActivity::class.java)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_center)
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
        // The id read here is sent as the category_id parameter on every later refresh.
        category_id = intent.getStringExtra("category_id")
        category_name = intent.getStringExtra("category_name")
        txtTitle.text = category_name
        helpCenterListAdapter = HelpCenterListAdapter(helpCenterList, this)
        lRecyclerViewAdapter = LRecyclerViewAdapter(helpCenterListAdapter)
        rcylHelpCenterList.setRefreshHeader(LRefreshHeader(context))
        rcylHelpCenterList.adapter = lRecyclerViewAdapter
        rcylHelpCenterList.layoutManager = LinearLayoutManager(this)
    }

    override fun initData() {
        // The listener is registered before refresh() below, so the first load goes through the
        // same request path as a user's pull.
        rcylHelpCenterList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                OkGo.get<HelpCenterListModel>(AgentUtils.getServiceUrl("/setting/help/question.ashx")).tag(this)
                        .params("user_id", MyApplication.myPreferences.userId)
                        .params("category_id", category_id)
                        .execute(object : JsonCallBack<HelpCenterListModel>(HelpCenterListModel::class.java) {
                            override fun onSuccess(response: Response<HelpCenterListModel>?) {
                                // Only a body whose success is "ok" replaces the list. Any other
                                // value shows the server's msg and leaves the previous items in
                                // place.
                                if (response != null && response.body() != null) {
                                    if (response.body().success == "ok") {
                                        helpCenterList.clear()
                                        helpCenterList.addAll(response.body().result.help_question_list)
                                        helpCenterListAdapter.dataList = helpCenterList
                                    } else {
                                        showShortToast(response.body().msg)
                                    }
                                }
                                // Both the ok and not-ok branches reach this call, and onError
                                // makes it too, so the refresh header stops whatever the outcome.
                                rcylHelpCenterList.refreshComplete(1)
                            }

                            override fun onError(response: Response<HelpCenterListModel>?) {
                                super.onError(response)
                                rcylHelpCenterList.refreshComplete(1)
                            }
                        })
            }
        })
        // Starts the first load without a user pull. Load-more is then switched off, since the
        // request carries no paging parameters.
        rcylHelpCenterList.refresh()
        rcylHelpCenterList.setLoadMoreEnabled(false)
    }

    override fun initEvent() {
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
    }
}
