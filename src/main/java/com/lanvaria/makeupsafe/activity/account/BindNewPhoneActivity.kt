/*
 * Lets the signed-in user bind a new phone number in two steps: one button asks the server to text
 * a verification code to the number typed in, and the commit button sends that number with the
 * code. The screen is built in onCreate by running initView, initData and initEvent in that order.
 * A CountTime countdown held in mCountTime starts once the server accepts the code request and
 * keeps the code button disabled until it finishes. onPause and onDestroy cancel it and restore
 * the button. Both requests go through OkGo with a DialogCallback that parses a
 * CommonSuccessMsgModel, and a success field equal to "ok" decides whether the flow moves on or
 * only shows the server's message.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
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

import kotlinx.android.synthetic.main.activity_bind_new_phone.*

class BindNewPhoneActivity : BaseNewActivity() {

    override fun getActivity(): Activity = this@BindNewPhoneActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout must be set before the init calls, because they use the synthetic view
        // properties from activity_bind_new_phone.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_new_phone)
        initView()
        initData()
        initEvent()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCountTime != null) {
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true
            mCountTime!!.cancel()
        }
    }

    // Leaving the screen stops any running countdown and re-enables the code button, so on return
    // the button can be used again rather than stopping partway through the count.
    override fun onPause() {
        super.onPause()
        if (mCountTime != null) {
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true
            mCountTime!!.cancel()
        }
    }

    // The countdown length in seconds: 60 * 1000 gives 60000 ms, counted down in 1000 ms ticks.
    private val mTotalTime = 60
    // This first timer is created but not started; each accepted code request replaces it with a
    // fresh one.
    var mCountTime = CountTime(mTotalTime * 1000.toLong(), 1000)
    override fun initView() {
        initTitleBar()
    }

    override fun initData() {

    }

    override fun initEvent() {
        // The code request sends whatever the phone field holds; only the commit button checks for
        // empty input.
        txtGetPhoneCode.setOnClickListener { sentPhoneCode() }

        // The checks run in order (empty number, then empty code), and only when both fields are
        // non-empty is commit called.
        btnCommit!!.setOnClickListener {
            if (edtNewCeilphone!!.text.toString().length == 0) {
                showShortToast("请输入新手机号")
            } else if (edtPhoneCode!!.text.toString().length == 0) {
                showShortToast("请输入验证码")
            } else {
                commit()
            }
        }
    }

    private fun initTitleBar() {
        llytBack.setOnClickListener {
            finish()
        }
        txtTitle.text = "绑定新手机号"
        llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(llytRoot)
    }

    private fun sentPhoneCode() {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/account/sendSMSNewPhoneVerifyCode.ashx"))
                .params("telephone", edtNewCeilphone!!.text.toString())
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context,
                        CommonSuccessMsgModel::class.java) {
                    // A null response gives no feedback. On "ok", a new timer replaces the old one
                    // and starts, and the button stays disabled until CountTime.onFinish. Any
                    // other value only shows the server message.
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            if (response.body().success == "ok") {
                                mCountTime = CountTime(
                                        mTotalTime * 1000.toLong(), 1000)
                                mCountTime.start()
                                txtGetPhoneCode.isEnabled = false
                                showShortToast(response.body().msg)
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }

                    // Error handling is left to DialogCallback's default.
                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
    }

    // Declared inner so the tick and finish callbacks can reach txtGetPhoneCode on the owning
    // activity.
    inner class CountTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        /**
         * Restores the button's initial label and makes it usable again.
         */
        override fun onFinish() {
            txtGetPhoneCode.text = "获取验证码"
            txtGetPhoneCode.isClickable = true
            txtGetPhoneCode.isEnabled = true

        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms left shows as 59 and the label reads "重新获取
            // 59s".
            val seconds = millisUntilFinished / 1000
            val strTime = seconds.toString() + "s"
            txtGetPhoneCode.text = "重新获取 $strTime"
        }
    }

    // On "ok" the server message is shown and the screen closes. Otherwise the message is shown
    // and the fields stay for another try.
    private fun commit() {
        OkGo.post<CommonSuccessMsgModel>(
                AgentUtils.getServiceUrl("/setting/account/submitNewPhone.ashx"))
                .params("telephone", edtNewCeilphone.text.toString())
                .params("verifyCode", edtPhoneCode.text.toString())
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context,
                        CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {

                        if (response != null) {
                            if (response.body().success == "ok") {
                                showShortToast(response.body().msg)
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
}
