/*
 * Lets the user set a new login password for the phone number passed in the intent. The number is
 * shown with its middle digits masked. The commit button only becomes usable once the password
 * field holds at least eight characters. A tap posts the phone number, the password and the
 * intent's verifyCode to forgetSetPassword. An "ok" reply closes this screen and also finishes
 * LoginSmsCodeActivity.loginSmsCodeActivity.
 */
package com.lanvaria.makeupsafe.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener

import kotlinx.android.synthetic.main.activity_setting_password.*

import zuo.biao.library.util.EditTextUtil

class SettingPasswordActivity : BaseNewActivity() {
    var ceilPhone: String = ""

    companion object {
        fun createIntent(context: Context) : Intent {
            return Intent(context, SettingPasswordActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_password)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true).titleBar(llytRoot).init()

    }

    override fun initData() {
        // The ceilPhone extra is required; !! throws if it is missing.
        ceilPhone = intent.getStringExtra("ceilPhone")!!

        // Mask the middle digits of the phone number
        val temp = ceilPhone.replaceRange(3, 7, "****")
        // replaceRange above swaps indices 3 to 6, so 13812345678 becomes 138****5678; a number
        // shorter than 7 characters throws IndexOutOfBoundsException.
        txtAccoutHint.text = "为您的" + temp + "账号设置登录密码"


        // Only onTextChanged adds behaviour; the other two overrides just defer to
        // MyEditTextChangeListener.
        edtSettingPassword.addTextChangedListener(object : MyEditTextChangeListener(){
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                super.beforeTextChanged(charSequence, start, count, after)
            }

            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                super.onTextChanged(charSequence, start, before, count)
                // This is checked on every edit: at 7 characters the button stays off, the 8th
                // turns it on, and deleting back below 8 turns it off again. isSelected changes
                // together with clickability.
                if (edtSettingPassword!!.text.toString().length >= 8) {
                    btnCommit!!.isClickable = true
                    btnCommit!!.isSelected = true
                } else {
                    btnCommit!!.isClickable = false
                    btnCommit!!.isSelected = false
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
            }
        })
    }

    override fun initEvent() {
        btnCommit.setOnClickListener {
            // The password is read from the field at tap time, not kept by the watcher.
            OkGo.post<CommonSuccessMsgModel>(
                AgentUtils.getServiceUrl("/account/forgetSetPassword.ashx"))
                .params("telephone",ceilPhone)
                .params("password",edtSettingPassword!!.text.toString())
                .params("verifyCode",intent.getStringExtra("verifyCode"))
                .execute(object :
                    DialogCallback<CommonSuccessMsgModel?>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel?>?) {
                        if (response != null ) {
                            if (response.body()!!.success == "ok") {
                                showShortToast(response.body()!!.msg)
                                finish()
                                // Finishes the other screen through a static reference held by
                                // LoginSmsCodeActivity, so both leave the back stack together.
                                LoginSmsCodeActivity.loginSmsCodeActivity.finish()
                            } else {
                                showShortToast(response.body()!!.msg)
                            }
                        }
                    }

                    // Shows the server message only when the error response still carries a parsed
                    // body.
                    override fun onError(response: Response<CommonSuccessMsgModel?>?) {
                        super.onError(response)
                        if (response != null && response.body() != null) {
                            showShortToast(response.body()!!.msg)
                        }
                    }


                })

        }
        // setOnClickListener marks a View clickable, so this line must come after it for the
        // button to start disabled until the watcher enables it.
        btnCommit.isClickable = false
    }

    /**
     * Hides the keyboard after the activity is told to finish, covering every call to finish,
     * including the one on success.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context, edtSettingPassword)
    }

}
