/*
 * Lets the user switch three message notification types on or off, sending each change to the
 * server as soon as a switch flips. initView sets the title and the themed header, and initData
 * does nothing. initEvent attaches a checked-change listener to each of btnSys, btnLike and
 * btnFuns. Each listener maps its switch to a fixed key and calls setNotify, which posts that key
 * and a value for the current user.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_message_notification.*

/**
 * 消息通知设置
 */

class MessageNotificationActivity : BaseNewActivity() {
    var isSys = false
    var isLike = false
    var isFuns = false

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, MessageNotificationActivity::class.java)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_notification)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        txtTitle.text = "消息通知"
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }

    override fun initData() {

    }

    override fun initEvent() {
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // The values run opposite to the switch: checking btnSys posts key "sys_warn" with value
        // "0", and unchecking it posts "1". btnLike uses "reply_warn" and btnFuns uses
        // "follow_warn", with the same mapping.
        btnSys.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//打开
                setNotify("sys_warn", "0")
            } else {
                setNotify("sys_warn", "1")
            }
        }
        btnLike.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//打开
                setNotify("reply_warn", "0")
            } else {
                setNotify("reply_warn", "1")
            }
        }
        btnFuns.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {//打开
                setNotify("follow_warn", "0")
            } else {
                setNotify("follow_warn", "1")
            }
        }
    }

    // Sends user_id, key and value in one POST, with DialogCallback built from the activity
    // context. Each switch change sends its own request.
    fun setNotify(key: String, value: String) {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/message/setMessage.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("key", key)
                .params("value", value)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        // Only a non-null response whose success is not "ok" produces feedback, as
                        // a toast of msg; a successful change shows nothing.
                        if (response != null && response.body().success != "ok") {
                            showShortToast(response.body().msg)
                        }
                    }

                    // Error handling is left entirely to DialogCallback's own onError.
                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
    }
}
