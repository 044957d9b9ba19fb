/*
 * Shows a help screen whose only action is the back button. Its header is tinted with the theme's
 * dark colour and placed below the status bar through the immersion bar set up by BaseNewActivity.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentUtils

class AccountSecretActivity : BaseNewActivity() {

    companion object {
        /**
         * Callers start this screen with the returned intent, which carries no extras.
         */
        fun createIntent(context: Context) : Intent {
            return Intent(context, AccountSecretActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_secret)
        // initView must run after setContentView because it looks up views in the inflated layout.
        // initData does nothing here.
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        findViewById<TextView>(R.id.txtTitle).text = "帮助中心"
        findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))
    }

    override fun initData() {

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener { finish() }
    }
}
