/*
 * Shows a titled screen with a back button, reusing the like-receive list layout. onCreate
 * inflates it and then runs initView, initData and initEvent in order. The last two are empty, so
 * only the title, background and back action are set up.
 */
package com.lanvaria.makeupsafe.activity.message

import android.app.Activity
import android.os.Bundle
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_like_receive_list.*

class NewSystemListActivity : BaseNewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_like_receive_list)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity() : Activity{
        return this
    }

    override fun initView() {
        // The background tint comes from AgentUtils, using the base class's context.
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = "系统消息"
        llytBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun initEvent() {
    }
}
