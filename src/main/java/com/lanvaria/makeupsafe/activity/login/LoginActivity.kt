/*
 * Collects a phone number as the first login step and passes it on to LoginPasswordActivity, or
 * starts a WeChat authorization request instead. onCreate stores the instance in the companion
 * before wiring the views, so the password screen can close this one after a successful login.
 * initData ties the commit button's state to the phone field's length, and initEvent routes the
 * clicks. finish is overridden so the keyboard is hidden however the screen closes.
 */
package com.lanvaria.makeupsafe.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View

import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_login_phone.*

import zuo.biao.library.util.EditTextUtil

class LoginActivity : BaseNewActivity() {
    companion object {
        /**
         * Holds the most recently created instance for LoginPasswordActivity to finish later;
         * nothing in this class clears it.
         */
        @SuppressLint("StaticFieldLeak")
        var loginActivity: LoginActivity? = null

        /**获取 跳转当前类 的Intent
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }  // createIntent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone)
        // Assigned before the views are wired, so the reference exists as soon as this screen can
        // lead anywhere.
        loginActivity = this
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true)
                .titleBar(llytRoot).init()
    }

    override fun initData() {
        edtCeilPhone.addTextChangedListener(object : MyEditTextChangeListener() {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.beforeTextChanged(charSequence, i, i1, i2)
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // Enabled only from nine characters on: "12345678" (8) leaves the button off, and
                // a ninth character turns it on.
                if (edtCeilPhone.text.toString().isNotEmpty() && edtCeilPhone.text.toString().length > 8) {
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
        btnCountryCode.setOnClickListener {

        }
        btnCommit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (edtCeilPhone.text.toString().isEmpty()) {
                    showShortToast("请输入手机号")
                } else {
                    var flag = EditTextUtil.isInputedCorrect(this@LoginActivity, edtCeilPhone, 3, "")
                    if (flag) {
                        startActivity(Intent().also {
                            it.setClass(this@LoginActivity, LoginPasswordActivity::class.java)
                            // Passed under the key "ceil_phone", which LoginPasswordActivity reads
                            // in its initView.
                            it.putExtra("ceil_phone", edtCeilPhone.text.toString())
                        })
                    }
                }
            }
        })
        // 关闭当前页面
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        imgWechatLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The toast shows only when the API object exists and reports WeChat missing; a
                // null API object falls through to the else branch.
                if (MyApplication.iwxapi != null && !MyApplication.iwxapi!!.isWXAppInstalled) { // 未安装微信
                    showShortToast("您还未安装微信客户端呢")
                } else {
                    // send oauth request
                    AgentConstants.loginOrBind = "login"
                    // loginOrBind is set to "login" just before, so whatever handles the reply can
                    // tell a login from a binding.
                    val req = SendAuth.Req()
                    // The snsapi_userinfo scope asks for access to the user's profile, not just a
                    // silent identity check.
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_demo_test"
                    MyApplication.iwxapi!!.sendReq(req)
                    // Closes at once after sending; the authorization reply is not handled in this
                    // activity.
                    finish()
                }
            }
        })
    }

    override fun finish() {
        super.finish()
        // Runs for the back button, the WeChat path and the finish call made from
        // LoginPasswordActivity.
        EditTextUtil.hideKeyboard(context, edtCeilPhone)
    }
}
