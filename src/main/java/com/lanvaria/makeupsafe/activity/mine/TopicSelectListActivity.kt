/*
 * Lets the user pick a topic from a server-supplied list of topic groups and returns the choice to
 * the calling screen. onCreate builds both lists, starts the request, then wires the click
 * handlers. When the request succeeds, the group titles fill a horizontal list and a
 * pull-to-refresh is triggered that loads the first group's topics. Tapping a title points that
 * refresh at its group. Tapping a topic sends its id and name back as the activity result. The two
 * array lists are handed to the adapters at construction, so the adapters show whatever is put
 * into them.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.SelectTopicContentListAdapter
import com.lanvaria.makeupsafe.adapter.SelectTopicTitleListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.SelectTopicListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_topic_list.*

class TopicSelectListActivity : BaseNewActivity() {
    lateinit var topicTitleListAdapter: SelectTopicTitleListAdapter
    lateinit var topicContentListAdapter: SelectTopicContentListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    override fun getActivity(): Activity {
        return this
    }

    // Both lists are given to their adapters by reference in initView, so they are filled in place
    // rather than reassigned.
    var topicTitleList = arrayListOf<SelectTopicListModel.Result>()
    var topicContentList = arrayListOf<SelectTopicListModel.Result.Topic>()

    // initView has to run before initEvent and before the request returns, because it creates the
    // lateinit adapters that both of them use.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_list)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)


        txtTitle.text = "参与话题"

        llytBack.setOnClickListener {
            finish()
        }

        topicTitleListAdapter = SelectTopicTitleListAdapter(topicTitleList, context)
        rcylTopicTitleList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcylTopicTitleList.adapter = topicTitleListAdapter

        topicContentListAdapter = SelectTopicContentListAdapter(topicContentList, context)
        // The topic adapter is wrapped so the LRecyclerView can add its refresh header.
        lRecyclerViewAdapter = LRecyclerViewAdapter(topicContentListAdapter)
        rcylTopicContentList.setRefreshHeader(LRefreshHeader(context))
        rcylTopicContentList.layoutManager = LinearLayoutManager(this)
        rcylTopicContentList.adapter = lRecyclerViewAdapter
    }

    override fun initData() {
        refreshData()
    }

    private fun refreshData() {
        OkGo.get<SelectTopicListModel>(AgentUtils.getServiceUrl("/topic/selectTopic.ashx"))
                .execute(object : JsonCallBack<SelectTopicListModel>(SelectTopicListModel::class.java) {
                    override fun onSuccess(response: Response<SelectTopicListModel>?) {
                        response?.let {
                            // The titles are appended without clearing first; this method runs
                            // only from initData, once per onCreate.
                            topicTitleList.addAll(it.body().result)
                            topicTitleListAdapter.notifyDataSetChanged()
                            // By default the refresh loads group 0, so the result needs at least
                            // one group or the index lookup fails.
                            rcylTopicContentList.setOnRefreshListener {
                                refreshContent(0)
                            }
                            rcylTopicContentList.refresh()
                        }
                    }

                    override fun onError(response: Response<SelectTopicListModel>?) {
                        super.onError(response)
                    }

                    // onFinish runs after either success or error, so the refresh indicator is
                    // stopped on both paths.
                    override fun onFinish() {
                        super.onFinish()
                        rcylTopicContentList.refreshComplete(10)
                    }
                })
    }

    private fun refreshContent(position: Int) {
        // The list is cleared and refilled in place because the adapter holds this same list
        // object.
        topicContentList.clear()
        topicContentList.addAll(topicTitleList[position].topic_list)
        topicContentListAdapter.setDataList(topicContentList)
        rcylTopicContentList.adapter = lRecyclerViewAdapter
        rcylTopicContentList.refreshComplete(10)
    }

    override fun initEvent() {
        // Replacing the refresh listener makes later pull-to-refresh gestures reload the tapped
        // group rather than group 0.
        topicTitleListAdapter.setItemCallback(object : SelectTopicTitleListAdapter.OnItemClickListener {
            override fun onClick(position: Int) {
                rcylTopicContentList.setOnRefreshListener {
                    refreshContent(position)
                }
                rcylTopicContentList.refresh()
            }
        })

        topicContentListAdapter.setItemCallback(object : SelectTopicContentListAdapter.OnItemClickListener {
            // The caller reads the choice from the extras "topic_id" and "topic_name" when the
            // result is RESULT_OK.
            override fun onItemClick(topic_id: String, topic_name: String) {
                var intent = Intent()
                intent.putExtra("topic_id", topic_id)
                intent.putExtra("topic_name", topic_name)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }
}
