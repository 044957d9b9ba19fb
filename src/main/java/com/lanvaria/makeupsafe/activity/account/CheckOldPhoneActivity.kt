/*
 * Verifies the account's current phone number with an SMS code, then sends the user to
 * BindNewPhoneActivity. initView reads the "phone" and "phoneShow" extras: only phoneShow is
 * displayed, while phone is what the send-code request posts. A successful send starts a 60-second
 * CountTime that disables the get-code button and rewrites its label each second. The commit
 * button posts the typed code, and the lost-phone row opens a password dialog that leads to
 * CheckPasswordActivity. onPause and onDestroy cancel the countdown and restore the button.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.DialogListener
import com.lanvaria.makeupsafe.widget.DialogToCheckPassword
import kotlinx.android.synthetic.main.activity_check_old_phone.*

/**
 * 账户与安全 : 验证原手机号码
 */
class CheckOldPhoneActivity : BaseNewActivity() {
    override fun getActivity(): Activity {
        return this
    }

    // Assigned only when the lost-phone row is tapped, so the listener's affirm and cancel can use
    // it only after that.
    lateinit var dialog :DialogToCheckPassword

    // Countdown length in seconds; times 1000 gives 60000 ms for CountTime.
    private val mTotalTime = 60
    // Built here but not started; sentPhoneCode replaces it with a new instance and starts that
    // one only after the server accepts the send.
    var mCountTime: CountTime = CountTime(mTotalTime * 1000L, 1000)

    var phone = ""
    var phoneShow = ""

    // Placeholder; each tap on the lost-phone row replaces it before the dialog is built.
    var listener: DialogListener = DialogListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_old_phone)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        initTitleBar()
        // A missing extra comes back null and the assignment throws, so callers must pass both
        // "phoneShow" and "phone".
        phoneShow = intent.getStringExtra("phoneShow")
        phone = intent.getStringExtra("phone")

        txtCeilphone.text = phoneShow
    }

    private fun initTitleBar() {
        llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(llytRoot)
        llytBack.setOnClickListener { finish() }
        txtTitle.text = "验证原手机号"
    }

    override fun initData() {

    }

    private fun commit() {
        // Posts the typed code with the user_id held in MyApplication preferences; the server
        // decides whether the code matches.
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/account/submitValidateVerifyCode.ashx"))
                .params("verifyCode", edtPhoneCode.text.toString())
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            // Only a success value of "ok" moves on; any other value just shows
                            // the server's msg and leaves the screen as it is.
                            if (response.body().success.equals("ok")) {
                                showShortToast(response.body().msg)
                                var intent = Intent()
                                intent.setClass(this@CheckOldPhoneActivity, BindNewPhoneActivity::class.java)
                                startActivity(intent)
                                // Finishing removes this screen from the back stack, so backing
                                // out of BindNewPhoneActivity does not return to the code check.
                                finish()
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
    }

    override fun initEvent() {
        txtGetPhoneCode.setOnClickListener {
            sentPhoneCode()
        }
        btnCommit.setOnClickListener {
            // An empty code is stopped here, and no request is sent.
            if (edtPhoneCode.text.toString().length == 0) {
                showShortToast("请输入验证码")
            } else {
                commit()
            }
        }

        llytPhoneLost.setOnClickListener{
            // A new listener per tap: affirm opens CheckPasswordActivity without finishing this
            // screen, and both buttons dismiss the dialog.
            listener = object : DialogListener(){
                override fun affirm() {
                    super.affirm()
                    var intent = Intent()
                    intent.setClass(this@CheckOldPhoneActivity, CheckPasswordActivity::class.java)
                    startActivity(intent)
                    dialog.dismiss()
                }
                override fun cancel() {
                    super.cancel()
                    dialog.dismiss()
                }
            }
            dialog = DialogToCheckPassword(context, listener, R.style.myDialog)
            dialog!!.show()
        }
    }

    // Inner class so the callbacks can reach the activity's views directly.
    inner class CountTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        //millisInFuture:用时间控制
        //countDownInterval时间间隔

        override fun onFinish() {
            // Restores the button's label and re-enables it once the full time runs out.
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the seconds: 59999 ms gives 59, so the label reads "重新获取
            // 59s".
            val strTime = "${(millisUntilFinished / 1000).toString()}s"
            txtGetPhoneCode.text = "重新获取 " + strTime
        }
    }

    private fun sentPhoneCode() {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/account/sendSMSOldPhoneVerifyCode.ashx"))
                .params("telephone", phone)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            if (response.body().success.equals("ok")) {
                                // Starts a fresh 60000 ms timer that ticks every 1000 ms.
                                mCountTime = CountTime((mTotalTime * 1000).toLong(), 1000)
                                mCountTime.start()
                                // Disabling the button blocks resends until onFinish, onPause or
                                // onDestroy re-enables it.
                                txtGetPhoneCode.isEnabled = false
                                showShortToast(response.body().msg)
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCountTime != null) {
            // The button is reset by hand because cancel stops the timer without calling onFinish.
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true
            mCountTime.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mCountTime != null) {
            // Leaving the screen also ends the countdown, so on return the button is enabled and a
            // new code can be requested at once.
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true
            mCountTime.cancel()
        }
    }
}
