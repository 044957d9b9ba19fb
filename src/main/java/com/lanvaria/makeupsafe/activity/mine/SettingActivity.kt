/*
 * Settings screen that shows the user's avatar and the current cache size, and routes each row tap
 * to another screen, a confirmation dialog or a web page. onCreate stores this instance in the
 * companion's settingActivity field, then calls initView, initData and initEvent in that order, so
 * views are styled and filled before listeners are attached. The cache-size label is written in
 * initData and rewritten after a confirmed clear. Both calls are wrapped so that a thrown
 * exception is only printed and the label keeps its previous text. All four web rows go through
 * loadWebView, which passes the URL and title to CommonWebViewActivity as "url" and "title"
 * extras.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity
import com.lanvaria.makeupsafe.activity.account.AccoutManageActivity
import com.lanvaria.makeupsafe.activity.account.HelpCategoryListActivity
import com.lanvaria.makeupsafe.activity.account.MessageNotificationActivity
import com.lanvaria.makeupsafe.activity.account.PersonalInfoActivity
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.DataCleanManager
import kotlinx.android.synthetic.main.activity_setting.*

import zuo.biao.library.ui.AlertDialog

/***
 * 设置中心
 */
class SettingActivity : BaseNewActivity() {

    override fun getActivity(): Activity {
        return this
    }

    companion object {
        /**
         * Assigned in onCreate to the most recently created instance; nothing in this class resets
         * it.
         */
        var settingActivity: SettingActivity? = null
        /**
         * Builds an explicit intent only, and the caller decides when to start it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SettingActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        settingActivity = this
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))

        mImmersionBar.titleBar(rlytRoot)

        txtTitle.text = "设置"
    }

    override fun initData() {
        //加载头像
        Glide.with(context).load(MyApplication.myPreferences.headImgUrl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)

        // If the size lookup throws, the stack trace is printed and txtTrash keeps whatever text
        // the layout gave it.
        try {
            //设置垃圾的大小
            txtTrash.text = DataCleanManager.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }

        //个人信息
        rlytPersonalInfo.setOnClickListener {
            toActivity(PersonalInfoActivity.createIntent(this))
        }

        //账号管理
        rlytAccount.setOnClickListener {
            toActivity(AccoutManageActivity.createIntent(this))
        }

        //帮助中心
        rlytHelpCenter.setOnClickListener {
            toActivity(HelpCategoryListActivity.createIntent(this))
        }

        //个人信息
        rlytPersonalInfo.setOnClickListener {
            toActivity(PersonalInfoActivity.createIntent(this))
        }

        //消息提醒
        rlytMessage.setOnClickListener {
            toActivity(MessageNotificationActivity.createIntent(this))
        }

        //清除缓存
        rlytClearTrash.setOnClickListener {
            // The callback ignores requestCode and acts only on isPositive, so dismissing or
            // declining leaves the cache untouched.
            val dialog = AlertDialog(context, "确定清除缓存吗？", "", true, 100, object : AlertDialog.OnDialogButtonClickListener {
                override fun onDialogButtonClick(requestCode: Int, isPositive: Boolean) {
                    // 仅在确认时清除
                    if (!isPositive) {
                        return
                    }
                    try {
                        DataCleanManager.clearAllCache(this@SettingActivity)
                        // The size is recomputed after clearing rather than set to a fixed value,
                        // so the label shows whatever the clear left behind.
                        txtTrash.text = DataCleanManager.getTotalCacheSize(this@SettingActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })

            dialog.show()
        }

        //社区规范
        rlytZoneRule.setOnClickListener(View.OnClickListener { loadWebView("社区规范", AgentConstants.ZONERULE) })

        //商务合作
        rlytBusiness.setOnClickListener(View.OnClickListener { loadWebView("合作洽谈", AgentConstants.CONTACT) })

        //用户协议
        rlytUserContract.setOnClickListener(View.OnClickListener { loadWebView("用户协议", AgentConstants.USERAGREEMENT) })

        //隐私政策
        rlytSecretPolicy.setOnClickListener(View.OnClickListener { loadWebView("隐私政策", AgentConstants.SECRETPOLICY) })
    }

    private fun loadWebView(title: String, url: String) {

        // The extras keyed "url" and "title" carry the page address and heading. Renaming either
        // key here requires the same change wherever CommonWebViewActivity reads it.
        val intent = Intent()
        intent.setClass(this, CommonWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)

    }
}
