/*
 * Second login step: takes the phone number handed over by LoginActivity, accepts a password,
 * posts both to the server and, on success, stores the user's profile and theme values in
 * MyApplication.myPreferences before restarting into MainMenuNewActivity. Two text links send the
 * same number to LoginSmsCodeActivity, with a "type" extra choosing SMS-code login or password
 * reset. initView must run before initEvent, because the click handlers and commit read ceilPhone,
 * which initView fills. The login request goes through OkGo with a DialogCallback that parses the
 * reply into LoginModel.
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
import kotlinx.android.synthetic.main.activity_login_password.*

import zuo.biao.library.util.EditTextUtil

class LoginPasswordActivity : BaseNewActivity() {
    companion object {
        /**获取 跳转当前类 的Intent
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginPasswordActivity::class.java)
        }  // createIntent

    }

    data class MainFresh(
            var page: Int
    )

    lateinit var editor: SharedPreferences.Editor
    /**
     * Stays empty until initView copies the "ceil_phone" extra; commit and both SMS routes send
     * this value.
     */
    var ceilPhone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_password)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        // Read here because onCreate calls initView before initEvent, so every listener sees the
        // number.
        ceilPhone = intent.getStringExtra("ceil_phone")  // 上一个页面传过来的 电话号码
        mImmersionBar.statusBarDarkFont(true)
                .titleBar(llytRoot).init()
    }

    @SuppressLint("CommitPrefEdits")
    override fun initData() {
        edtLoginPassword.addTextChangedListener(object : MyEditTextChangeListener() {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.beforeTextChanged(charSequence, i, i1, i2)
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // The threshold here is eight or more (length 8 enables, 7 does not), unlike the
                // phone screen, which needs more than eight.
                if (edtLoginPassword.text.toString().isNotEmpty() && edtLoginPassword.text.toString().length >= 8) {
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
        // 关闭当前页面
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        // 验证码登录
        txtSmsCodeLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@LoginPasswordActivity, LoginSmsCodeActivity::class.java)
                intent.putExtra("ceil_phone", ceilPhone)  // 电话号码
                // Same target as the password-reset link below; only this "type" value tells the
                // two modes apart.
                intent.putExtra("type", "login")  // 登录类型
                startActivity(intent)
            }
        })
        // 忘记密码？按钮
        txtForgetPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@LoginPasswordActivity, LoginSmsCodeActivity::class.java)
                intent.putExtra("ceil_phone", ceilPhone)  // 电话号码
                intent.putExtra("type", "forget")  // 忘记密码类型
                startActivity(intent)
            }
        })
        btnCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                commit()
            }
        })
    }

    private fun commit() {
        // Posts the stored number and the typed password, an empty verifyCode on this password
        // path, the app's register_from constant and this device's JPush registration ID.
        var httpRequest = OkGo.post<LoginModel>(AgentUtils.getServiceUrl("/account/userPwdLogin.ashx"))
                .params("telephone", ceilPhone)
                .params("password", edtLoginPassword.text.toString())
                .params("verifyCode", "")
                .params("register_from", AgentConstants.REGISTER_FROM)
                .params("jPushID", (JPushInterface.getRegistrationID(context)))
        // The callback gets LoginModel's class so the response body arrives already typed for
        // onSuccess.
        httpRequest.execute(object : DialogCallback<LoginModel>(context, LoginModel::class.java) {
            @SuppressLint("CommitPrefEdits", "ApplySharedPref")
            override fun onSuccess(response: Response<LoginModel>?) {
                if (response != null) {
                    // Only a success value of exactly "ok" logs in; any other value just shows the
                    // server's msg.
                    if (response!!.body().success.equals("ok")) {
                        val login_results: LoginModel.Result = response!!.body().result  // 用户登录成功后返回的参数
                        MyApplication.myPreferences.userId = login_results.user_id // 用户id
                        MyApplication.myPreferences.nickName = login_results.nickname // 用户昵称
                        MyApplication.myPreferences.headImgUrl = login_results.headimgurl // 用户显示头像
                        MyApplication.myPreferences.templateId = login_results.template_id // 模板id
                        MyApplication.myPreferences.themeDarkColor = login_results.theme_dark_color  // 默认模板颜色
                        MyApplication.myPreferences.themeLightColor = login_results.theme_light_color  // 默认模板颜色
                        // getThemeType is called with the dark colour first, and themeType is then
                        // read back from preferences for setTheme, so these two lines must keep
                        // this order.
                        AgentUtils.getThemeType(login_results.theme_dark_color)  // 默认模板颜色
                        setTheme(MyApplication.myPreferences.themeType)  // 设置app显示的风格
                        showShortToast(response!!.body().msg)
                        // Closes the phone-entry screen through its static reference, so neither
                        // login screen stays on the back stack.
                        LoginActivity.loginActivity!!.finish()
                        finish()
                        startActivity(Intent().also {
                            it.setClass(context, MainMenuNewActivity::class.java)
                            // NEW_TASK with CLEAR_TASK clears the current task, so the main menu
                            // becomes its root and Back cannot return to login.
                            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        })
                        // Zero for both animations makes the switch to the main menu happen
                        // without a transition.
                        overridePendingTransition(0, 0)
                    } else {
                        showShortToast(response!!.body().msg)
                    }
                }
            }

            // Only delegates to DialogCallback; no extra handling of a failed request happens
            // here.
            override fun onError(response: Response<LoginModel>?) {
                super.onError(response)
            }
        })
    }

    override fun finish() {
        super.finish()
        // Same as in LoginActivity: hides the keyboard opened for the password field on every way
        // out, including the finish after a successful login.
        EditTextUtil.hideKeyboard(context, edtLoginPassword)
    }
}
