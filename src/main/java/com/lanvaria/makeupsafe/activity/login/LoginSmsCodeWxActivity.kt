/*
 * Runs the SMS step of a WeChat-based login. It reads a phone number and WeChat profile fields
 * from the launching intent and requests a verification code as soon as the view is set up. The
 * user can ask for another code once a 60-second countdown ends. When the code input reports a
 * complete code, the server checks it, and on an "ok" reply the phone number and profile fields
 * are passed on to LoginPasswordWxActivity. Each successful send disables the resend button, and
 * only the CountTime timer finishing enables it again, so getSmsCode and CountTime share both the
 * button state and mCountTime.
 */
package com.lanvaria.makeupsafe.activity.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Toast

import com.jyn.vcview.VerificationCodeView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.SuccessMessageModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import kotlinx.android.synthetic.main.activity_login_sms_code.*

import zuo.biao.library.util.Log

class LoginSmsCodeWxActivity : BaseNewActivity() {
    lateinit var editor: SharedPreferences.Editor
    var sex = 0
    var ceilPhone: String = ""
    var openId: String = ""
    var nickname: String = ""
    var headimgurl: String = ""
    var province: String = ""
    var city: String = ""
    var country: String = ""
    var type: String = ""
    var phoneCode: String = ""
    /**
     * Countdown length in seconds: 60 becomes 60,000 ms, ticked every 1,000 ms.
     */
    private val mTotalTime = 60
    /**
     * getSmsCode replaces this with a new instance on each successful send.
     */
    var mCountTime = CountTime((mTotalTime * 1000).toLong(), 1000)

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, LoginSmsCodeWxActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_sms_code)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true).titleBar(llytRoot).init()
        // Each string extra is read with !!, so the launching intent must supply ceil_phone,
        // openId, nickname, headimgurl, province, city and country, or this throws; sex falls back
        // to 0.
        ceilPhone = intent.getStringExtra("ceil_phone")!!
        txtPhoneSend.text = "+86 $ceilPhone"
        openId = intent.getStringExtra("openId")!!
        nickname = intent.getStringExtra("nickname")!!
        sex = intent.getIntExtra("sex", 0)
        headimgurl = intent.getStringExtra("headimgurl")!!
        province = intent.getStringExtra("province")!!
        city = intent.getStringExtra("city")!!
        country = intent.getStringExtra("country")!!
        // The first code is requested here, so opening the screen sends an SMS without any user
        // action.
        getSmsCode(ceilPhone)
    }

    @SuppressLint("CommitPrefEdits")
    override fun initData() {
        editor =
            getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
        verificationcodeview.setOnCodeFinishListener(object : VerificationCodeView.OnCodeFinishListener{
            override fun onComplete(content: String?) {
                // content is forced non-null, and the finished code goes straight to server
                // verification.
                loginSms(content!!)
            }
        })
    }

    /**
     * Posts the phone number and entered code to checkSMSVerifyCode. Only a body whose success
     * equals "ok" moves on; any other value shows the server message and keeps the user here to
     * enter the code again.
     */
    private fun loginSms(phoneCode: String) {
        OkGo.post<CommonSuccessMsgModel>(
            AgentUtils.getServiceUrl("/dysms/checkSMSVerifyCode.ashx")
        )
            .params("telephone", ceilPhone)
            .params("verifyCode", phoneCode)
            .execute(object : DialogCallback<CommonSuccessMsgModel?>(
                context,
                CommonSuccessMsgModel::class.java
            ) {
                override fun onSuccess(response: Response<CommonSuccessMsgModel?>?) {
                    if (response != null) {
                        // A null body ends the callback without any toast.
                        if (response.body() == null) {
                            return
                        }
                        if (response.body()!!.success == "ok") {
                            showShortToast(response.body()!!.msg)
                            val intent = Intent()
                            intent.setClass(
                                this@LoginSmsCodeWxActivity,
                                LoginPasswordWxActivity::class.java
                            )
                            // The action string is this class's fully qualified name, so the
                            // started activity can read it from its intent.
                            intent.action = LoginSmsCodeWxActivity::class.java.name
                            // These keys differ from the ones read in initView (ceilPhone here,
                            // ceil_phone there), so the password screen must read these names.
                            intent.putExtra("ceilPhone", ceilPhone)
                            intent.putExtra("openId", openId)
                            intent.putExtra("nickname", nickname)
                            intent.putExtra("sex", sex)
                            intent.putExtra("headimgurl", headimgurl)
                            intent.putExtra("province", province)
                            intent.putExtra("city", city)
                            Log.e("wx3", "$province$city")
                            startActivity(intent)
                        } else {
                            showShortToast(response.body()!!.msg)
                        }
                    }
                }

            })
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
        txtSmsCode.setOnClickListener { getSmsCode(ceilPhone) }
    }

    /**
     * Posts the phone number to sendSMSVerifyCode. isSpliceUrl(true) makes OkGo put the params
     * into the URL instead of a form body.
     */
    fun getSmsCode(ceilPhone: String) {
        OkGo.post<SuccessMessageModel>(
            AgentUtils.getServiceUrl("/dysms/sendSMSVerifyCode.ashx?")
        )
            .isSpliceUrl(true)
            .params("telephone", ceilPhone)
            .execute(object :
                DialogCallback<SuccessMessageModel?>(context, SuccessMessageModel::class.java) {
                override fun onSuccess(response: Response<SuccessMessageModel?>?) {
                    if (response != null) {
                        // On "ok", a fresh 60-second timer replaces mCountTime and the resend
                        // button is disabled until CountTime.onFinish enables it again. Any other
                        // reply only shows the message and leaves the button as it was.
                        if (response.body()!!.success == "ok") {
                            mCountTime = CountTime((mTotalTime * 1000).toLong(), 1000)
                            mCountTime.start()
                            txtSmsCode.isClickable = false
                            txtSmsCode.isEnabled = false
                            Toast.makeText(
                                this@LoginSmsCodeWxActivity,
                                response.body()!!.msg,
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                this@LoginSmsCodeWxActivity,
                                response.body()!!.msg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // Error handling is left to DialogCallback, and the button state is not touched,
                // so the user can tap again.
                override fun onError(response: Response<SuccessMessageModel?>?) {
                    super.onError(response)

                }
            })
    }

    /**
     * Drives the resend button label. It counts down from the given milliseconds and restores the
     * button when done; it is inner so it can reach txtSmsCode.
     */
    inner class CountTime(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores the initial label and makes the button usable again, undoing the disable done
         * in getSmsCode.
         */
        override fun onFinish() {
            txtSmsCode.text = "获取验证码"
            txtSmsCode.isClickable = true
            txtSmsCode.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Whole seconds by truncation: with 42,800 ms left this gives 42, so the label ends in
            // "42s".
            val strTime = (millisUntilFinished / 1000).toString() + "s"
            txtSmsCode.text = "重新获取 $strTime"
        }
    }

}
