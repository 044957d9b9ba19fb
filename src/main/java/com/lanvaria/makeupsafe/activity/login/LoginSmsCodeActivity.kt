/*
 * Shows the screen where the user enters an SMS code sent to the phone number passed in the
 * "ceil_phone" extra. Opening the screen asks the server to send a code, and on success a
 * 60-second countdown locks the resend text. When the code view is full, the "type" extra picks
 * the path: "forget" passes the phone and code on to SettingPasswordActivity, and "login" posts
 * them to the login endpoint. A successful login stores the profile in MyApplication.myPreferences
 * and opens the main menu as a new task.
 */
package com.lanvaria.makeupsafe.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.jyn.vcview.VerificationCodeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.LoginModel
import com.lanvaria.makeupsafe.model.SuccessMessageModel
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils

class LoginSmsCodeActivity:BaseNewActivity() {
    override fun getActivity(): Activity {
        return this
    }

    companion object{
        /**
         * 创建短信验证码登录界面Intent对象
         *
         * @param context
         * @return Intent对象
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginSmsCodeActivity::class.java)
        }

        /**
         * Set to the most recently created instance in initView, and lateinit, so reading it
         * before any instance exists throws.
         */
        lateinit var loginSmsCodeActivity: LoginSmsCodeActivity
    }

    /**
     * The order matters: initView finds the code view and reads the extras, and initData then
     * attaches its listener to that view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sms_code)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true).titleBar(findViewById<LinearLayout>(R.id.llytRoot)).init()
        loginSmsCodeActivity = this
        verificationcodeview=findView(R.id.verificationcodeview)
        ceilPhone=intent.getStringExtra("ceil_phone")

        findViewById<TextView>(R.id.txtPhoneSend).text="+86 "+ceilPhone
        type=intent.getStringExtra("type")
        // The first code is requested as soon as the screen opens, with no tap needed.
        getSmsCode(ceilPhone)
    }

    var ceilPhone=""
    var type=""
    var phoneCode=""

    @SuppressLint("CommitPrefEdits")
    override fun initData() {
        // edit() only creates the editor and commits nothing, which is why the lint warning is
        // suppressed.
        editor = getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
        verificationcodeview.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener{
            //验证监听
            override fun onComplete(content: String?) {
                // Any other type value does nothing when the code is complete. For "forget", the
                // code is not checked here but passed on as the "verifyCode" extra.
                when(type){
                    "forget"-> startActivity(
                        Intent().setClass(this@LoginSmsCodeActivity,SettingPasswordActivity::class.java)
                            .setAction(LoginSmsCodeActivity::class.java.name).putExtra("ceilPhone",ceilPhone).putExtra("verifyCode",content))
                    "login"->{
                        // Throws a NullPointerException if the view reports a null code.
                        loginSms(content!!)

                    }
                }
            }
        })
    }
     lateinit var editor:SharedPreferences.Editor
    private fun loginSms(phoneCode: String) {
        // The JPush registration ID is sent with the phone, code and source so the account is tied
        // to this device's push ID.
        OkGo.post<LoginModel>(AgentUtils.getServiceUrl("/account/userMobileLogin.ashx"))
                .params("telephone", ceilPhone) //手机号
                .params("verifyCode", phoneCode) //验证码
                .params("register_from", AgentConstants.REGISTER_FROM)//用户来源
                .params("jPushID", JPushInterface.getRegistrationID(context))//极光推送ID
                .execute(object : DialogCallback<LoginModel>(context, LoginModel::class.java) {
                    override fun onSuccess(response: Response<LoginModel>?) {
                        if (response != null && response.body() != null) {
                            // Success is a string match on "ok". Any other value shows the
                            // server's msg instead.
                            if (response.body().success == "ok") {
                                val result = response.body().result
                                // Profile fields are saved before navigating, so they are already
                                // stored when the main menu starts.
                                MyApplication.myPreferences.userId = result.user_id
                                MyApplication.myPreferences.nickName = result.nickname
                                MyApplication.myPreferences.headImgUrl = result.headimgurl
                                MyApplication.myPreferences.templateId = result.template_id
                                MyApplication.myPreferences.themeDarkColor = result.theme_dark_color
                                MyApplication.myPreferences.themeLightColor = result.theme_light_color
                                val intent = Intent()
                                intent.apply {
                                    setClass(context, MainMenuNewActivity::class.java)
                                    // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                    // back from the main menu cannot return to the login screens.
                                    addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                }
                                startActivity(intent)
                                // Passing 0, 0 turns off the transition animation.
                                overridePendingTransition(0, 0)
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }
                })
    }

    /**
     * Given in seconds: 60 * 1000L gives a 60000 ms countdown ticking every 1000 ms.
     */
    private val mTotalTime = 60
    override fun initEvent() {
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            if (mCountTime != null) {
                mCountTime.cancel()
            }
            finish()
        }
        findViewById<TextView>(R.id.txtSmsCode).setOnClickListener { getSmsCode(ceilPhone) }
    }


    /**
     * 获取验证码
     */
   fun getSmsCode(ceilPhone: String) {

        // With isSpliceUrl(true), OkGo adds the params to the URL query string of the POST.
        OkGo.post<SuccessMessageModel>(AgentUtils.getServiceUrl("/dysms/sendSMSVerifyCode.ashx?"))
                .isSpliceUrl(true)
                .params("telephone", ceilPhone)
                .execute(object : DialogCallback<SuccessMessageModel>(context, SuccessMessageModel::class.java) {
                    override fun onSuccess(response: Response<SuccessMessageModel>?) {
                        if (response != null) {
                            if (response.body().success == "ok") {
                                // Each successful send creates a fresh timer, replacing the
                                // unstarted or finished one held in mCountTime.
                                mCountTime = CountTime(mTotalTime * 1000L, 1000)
                                mCountTime.start()
                                // The resend text stays disabled until CountTime.onFinish enables
                                // it again.
                                findViewById<TextView>(R.id.txtSmsCode).isClickable = false
                                findViewById<TextView>(R.id.txtSmsCode).isEnabled = false
                                Toast.makeText(this@LoginSmsCodeActivity, response.body().msg, Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@LoginSmsCodeActivity, response.body().msg, Toast.LENGTH_SHORT).show()
                            }

                        }

                    }

                    override fun onError(response: Response<SuccessMessageModel>?) {
                        super.onError(response)
                    }
                })
    }


    /**
     * Pressing back cancels the countdown before finishing, so no tick updates views after the
     * screen closes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (mCountTime != null) {
                    mCountTime.cancel()
                }
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)

    }

    /**
     * Starts as a timer that is never started, so mCountTime is always set even if back is pressed
     * before any code arrives.
     */
    var mCountTime=CountTime(mTotalTime * 1000L, 1000)

    /**
     * Inner so its callbacks can call the activity's findViewById.
     */
    inner class CountTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {


        override fun onFinish() {
            findViewById<TextView>(R.id.txtSmsCode).text = "获取验证码"
            findViewById<TextView>(R.id.txtSmsCode).isClickable = true
            findViewById<TextView>(R.id.txtSmsCode).isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division rounds down, so the first tick at about 59999 ms shows "59s".
            val strTime = (millisUntilFinished / 1000).toString() + "s"
            findViewById<TextView>(R.id.txtSmsCode).text = "重新获取 $strTime"
        }


    }
    /**
     * Assigned in initView and used by initData, so it must be found before the listener is
     * attached.
     */
    lateinit var verificationcodeview:VerificationCodeView
}
