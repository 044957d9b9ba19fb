/*
 * Shows the message-notification hub screen with four entry rows and a back button. onCreate
 * inflates the layout and then runs initView, initData and initEvent in that order, the setup
 * hooks that BaseNewActivity declares. Each row starts its own list screen through an explicit
 * Intent, and back closes this screen. Callers can get an intent for this screen from
 * createIntent.
 */
package com.lanvaria.makeupsafe.activity.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_message.*

class MessageActivity : BaseNewActivity() {
    companion object {
        /**
         * Builds an explicit Intent with no extras, so this screen needs no input data to open.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MessageActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before initView, because synthetic view properties such as
        // rlytRoot are looked up in it.
        setContentView(R.layout.activity_message)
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
        txtTitle.text = "消息通知"
        llytBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
        // Each row builds a fresh Intent with no extras, so the target screens get nothing from
        // here but the launch itself.
        rlytLikeReceive.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, NewLikeListActivity::class.java)
            startActivity(intent)
        }

        rlytCommentReceive.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, NewCommentListActivity::class.java)
            startActivity(intent)
        }

        rlytNewFollow.setOnClickListener {

            val intent = Intent()
            intent.setClass(this, NewFollowListActivity::class.java)
            startActivity(intent)
        }

        rlytSysMessage.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, NewSystemListActivity::class.java)
            startActivity(intent)
        }
    }
}
