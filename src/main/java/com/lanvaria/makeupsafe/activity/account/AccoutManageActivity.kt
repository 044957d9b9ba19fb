/*
 * Manages the account screen. Each time the screen resumes, it posts the stored user id to the
 * account info endpoint and shows a masked phone number and the WeChat binding state. The fetched
 * number is kept in phone so that the phone-change screen gets both the full and the masked forms.
 * Logout clears stored preferences, closes the settings screen and this one, posts two EventBus
 * events and restarts the main menu in a new task.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity
import com.lanvaria.makeupsafe.activity.mine.SettingActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.AccountInfoModel
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.greenrobot.eventbus.EventBus

class AccoutManageActivity : BaseNewActivity() {

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, AccoutManageActivity::class.java)
        }
    }

    /**
     * Stays empty until the info request succeeds, so a tap on change-phone before then passes an
     * empty number.
     */
    var phone = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_manage)
        initView()
        initEvent()
    }

    /**
     * Fetching in onResume rather than onCreate means changes made in the phone, password or
     * WeChat screens show up when the user comes back.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        findViewById<TextView>(R.id.txtTitle).text = "账号管理"
        findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))
    }

    override fun initData() {
        OkGo.post<AccountInfoModel>(AgentUtils.getServiceUrl("/setting/account/info.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<AccountInfoModel>(context, AccountInfoModel::class.java) {
                    // Views are updated only when the body's success value is "ok". Any other
                    // reply leaves the screen unchanged.
                    override fun onSuccess(response: Response<AccountInfoModel>?) {
                        if (response != null && response.body().success == "ok"){
                            val item = response.body().result
                            phone = item.telephone
                            // Keeps the first three characters and everything from index 7 on, so
                            // 13812345678 becomes 138****5678.
                            findViewById<TextView>(R.id.txtCeilPhone).text = (phone.subSequence(0, 3)).toString() + "****" + phone.subSequence(7, phone.length)
                            // An empty openid means no WeChat account is linked, so the button
                            // offers binding and accepts taps.
                            if(item.openid.isEmpty()){
                                findViewById<Button>(R.id.btnBindWechat).visibility = View.VISIBLE
                                findViewById<Button>(R.id.btnBindWechat).text = "绑定"
                                findViewById<Button>(R.id.btnBindWechat).isClickable = true
                                findViewById<LinearLayout>(R.id.llytWexinName).visibility = View.GONE
                            }
                            else{
                                // initEvent ran earlier in onCreate, so setting clickable to false
                                // here holds even though a click listener is attached.
                                findViewById<Button>(R.id.btnBindWechat).isClickable = false
                                findViewById<Button>(R.id.btnBindWechat).text = "已绑定"
                                findViewById<Button>(R.id.btnBindWechat).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.llytWexinName).visibility = View.GONE
                                findViewById<TextView>(R.id.txtWexinName).text = item.openid
                            }

                        }
                    }

                    // Defers entirely to DialogCallback's error handling, and the screen keeps its
                    // current values.
                    override fun onError(response: Response<AccountInfoModel>?) {
                        super.onError(response)
                    }
                })

    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener { finish() }

        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            MyApplication.myPreferences.cleanAllInfo()
            // SettingActivity.settingActivity must be non-null at this point because it is
            // dereferenced with !!.
            SettingActivity.settingActivity!!.finish()
            finish()
            // Both events are posted with page 0 before the main menu restarts.
            EventBus.getDefault().post(NaviSelect(0))
            EventBus.getDefault().post(MainFresh(0))
            var intent = Intent()
            intent.setClass(context, MainMenuNewActivity::class.java)
            // NEW_TASK together with CLEAR_TASK clears every activity in the task, so the main
            // menu starts as its only screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
            // Zero animation resources make the restart appear without a transition.
            overridePendingTransition(0, 0)
        }

        // 修改手机号
        findViewById<Button>(R.id.btnChangeCeilphone).setOnClickListener {
            var intent = Intent()
            intent.setClass(this, CheckOldPhoneActivity::class.java)
            // The next screen receives both the raw number and the masked text exactly as
            // displayed.
            intent.putExtra("phone",phone)
            intent.putExtra("phoneShow",findViewById<TextView>(R.id.txtCeilPhone).text.toString())
            startActivity(intent)
        }
        // 修改密码
        findViewById<RelativeLayout>(R.id.rlytModifyPassword).setOnClickListener {
            var intent = Intent()
            intent.setClass(this, ChangePasswordActivity::class.java)
            startActivity(intent)
        }

        // 绑定微信
        findViewById<Button>(R.id.btnBindWechat).setOnClickListener {
            // The toast shows only when the API object exists and reports WeChat missing.
            // Otherwise an auth request is sent.
            if(MyApplication.iwxapi != null && !MyApplication.iwxapi.isWXAppInstalled){
                showShortToast("您还未安装微信客户端呢")
            }
            else{
                // Marks the coming WeChat auth response as a binding rather than a login for code
                // that reads AgentConstants.loginOrBind.
                AgentConstants.loginOrBind = "bind"
                var req = SendAuth.Req()
                // snsapi_userinfo requests access to the user's WeChat profile, and WeChat echoes
                // the state value back in its response.
                req.scope = "snsapi_userinfo"
                req.state = "wechat_sdk_demo_test"
                MyApplication.iwxapi.sendReq(req)
            }
        }
    }

    // 导航选中
    data class NaviSelect(var page: Int)

    // 主页刷新
    data class MainFresh(var page: Int)
}
