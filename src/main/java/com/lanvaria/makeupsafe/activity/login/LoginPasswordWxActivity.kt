/*
 * Sets a login password for a phone account being bound through a WeChat-style sign-up, then logs
 * the user in. onCreate runs initView, initData and initEvent in that order. initView reads the
 * phone number and profile fields from intent extras. initData enables the commit button once the
 * password reaches eight characters, and initEvent wires the clicks. commit posts everything to
 * the server, and on success stores the returned profile in MyApplication.myPreferences, posts
 * MainFresh(0) on EventBus and restarts the app at the main menu.
 */
package com.lanvaria.makeupsafe.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.Editable
import android.view.View
import cn.jpush.android.api.JPushInterface
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.LoginModel
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener
import kotlinx.android.synthetic.main.activity_setting_password.*
import org.greenrobot.eventbus.EventBus
import zuo.biao.library.util.EditTextUtil
import zuo.biao.library.util.Log

class LoginPasswordWxActivity : BaseNewActivity() {

    /**
     * Set in initData from the "user_info" preferences; lateinit, so reading it before initData
     * runs throws.
     */
    lateinit var editor: SharedPreferences.Editor
    /**
     * These profile fields start empty or zero, are filled in initView from the launching intent
     * and are sent unchanged as form parameters by commit.
     */
    var sex = 0
    var ceilPhone = ""
    var openId = ""
    var nickname = ""
    var headimgurl=""
    var province = ""
    var city = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_password)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this@LoginPasswordWxActivity
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true).titleBar(llytRoot).init()
        // Each extra is assigned to a non-null String, so the launching intent must carry every
        // one of them, or initView fails here.
        ceilPhone = intent.getStringExtra("ceilPhone")
        openId = intent.getStringExtra("openId")
        nickname = intent.getStringExtra("nickname")
        sex = intent.getIntExtra("sex", 0)
        headimgurl = intent.getStringExtra("headimgurl")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        Log.e("wx4", province + city)
        // Mask the middle four digits of the phone number
        val asteriskPhone = ceilPhone.replaceRange(3, 7, "****")

        // replaceRange(3, 7) needs at least seven characters; for example "13812345678" becomes
        // "138****5678" in the hint.
        txtAccoutHint.text = "为您的" + asteriskPhone + "账号设置登录密码"
    }

    @SuppressLint("CommitPrefEdits")
    override fun initData() {
        val preferences: SharedPreferences = getSharedPreferences("user_info", Context.MODE_PRIVATE)
        editor = preferences.edit()

        edtSettingPassword.addTextChangedListener(object : MyEditTextChangeListener(){
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // The length is checked on every change, so seven characters keeps the button off,
                // an eighth turns it on, and deleting back below eight turns it off again.
                if (edtSettingPassword.text.toString().length >= 8) {
                    btnCommit.isClickable = true
                    btnCommit.isSelected = true
                } else {
                    btnCommit.isClickable = false
                    btnCommit.isSelected = false
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
            }
        })


    }

    override fun initEvent() {
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()

            }
        })
        // Tapping the button runs commit.
        btnCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commit()
            }
        })
        // Must follow setOnClickListener, which makes the view clickable again; without this line
        // the button would accept taps before any password is typed.
        btnCommit.isClickable = false


    }


    private fun commit() {
        // All values go as form parameters. The password is read from the field at tap time, and
        // jPushID is this device's push registration ID.
        OkGo.post<LoginModel>(AgentUtils.getServiceUrl("/account/setPasswrod.ashx"))
                .params("telephone", ceilPhone)
                .params("password", edtSettingPassword.text.toString())
                .params("wxOpenId", openId)
                .params("register_from", AgentConstants.REGISTER_FROM)
                .params("jPushID", JPushInterface.getRegistrationID(context))
                .params("nickname", nickname)
                .params("sex", sex)
                .params("headimgurl", headimgurl)
                .params("province", province)
                .params("city", city)
                .execute(object : DialogCallback<LoginModel>(context, LoginModel::class.java) {
                    override fun onSuccess(response: Response<LoginModel>?) {
                        if (response != null) {
                            // Only the string "ok" counts as success; any other value just shows
                            // the server's msg. A null response does nothing.
                            if (response.body().success == "ok") {
                                var result = response.body().result
                                MyApplication.myPreferences.userId = result.user_id
                                MyApplication.myPreferences.nickName = result.nickname
                                MyApplication.myPreferences.headImgUrl = result.headimgurl
                                MyApplication.myPreferences.templateId = result.template_id
                                MyApplication.myPreferences.themeDarkColor = result.theme_dark_color
                                MyApplication.myPreferences.themeLightColor = result.theme_light_color
                                // The theme type is derived from the returned dark colour after it
                                // is stored.
                                AgentUtils.getThemeType(result.theme_dark_color)
                                showShortToast(response.body().msg)
                                // Subscribers get MainFresh(0) before the main menu is started.
                                EventBus.getDefault().post(MainFresh(0))

                                //跳转到首页
                                val intent = Intent()
                                intent.setClass(context, MainMenuNewActivity::class.java)
                                // NEW_TASK with CLEAR_TASK drops every activity in the current
                                // task, including the login screens, so Back cannot return here.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(intent)
                                // Zero resource IDs turn off the transition animation for this
                                // switch.
                                overridePendingTransition(0, 0)
                            } else {
                                showShortToast(response.body().msg)

                            }
                        }
                    }

                    // Errors are left to DialogCallback's default handling.
                    override fun onError(response: Response<LoginModel>?) {
                        super.onError(response)
                    }
                })
    }

    companion object {
        /**
         * The returned intent carries no extras, so callers must add the ones initView reads
         * before starting it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginPasswordWxActivity::class.java)
        }
    }

    /**
     * The event posted on EventBus after a successful commit; the page value is 0.
     */
    data class MainFresh(var page: Int)


    /**
     * The keyboard is hidden after super.finish, on back as well as any other finish.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context, edtSettingPassword)
    }
}
