/*
 * Checks the user's original phone number and password with the server before allowing a password
 * change. The button handler rejects an empty field; otherwise commit posts both values with the
 * stored user_id. When the server answers "ok", ChangePasswordActivity opens and this screen stays
 * on the back stack. CheckOldPhoneActivity's lost-phone dialog opens this screen.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_check_password.*

/**
 * 账户与安全 : 密码验证
 */
class CheckPasswordActivity : BaseNewActivity() {
    override fun getActivity(): Activity {
        return this;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_password)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        initTitleBar()
    }

    private fun initTitleBar() {
        llytBack.setOnClickListener {
            finish()
        }
        txtTitle.text = "密码验证"
        llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        //解决沉浸状态栏问题,标题栏的位置问题
        mImmersionBar.titleBar(llytRoot)
    }

    override fun initData() {

    }

    private fun commit() {
        // The typed phone number and password are posted exactly as typed, together with the
        // current user_id from preferences.
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/account/validateOldAccount.ashx"))
                .params("telephone", edtOldCeilphone.text.toString())
                .params("password", edtPassword.text.toString())
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            // Any value other than "ok" only shows the server's msg. On success,
                            // this screen is not finished, so backing out of
                            // ChangePasswordActivity returns here with the fields still filled.
                            if (response.body().success.equals("ok")) {
                                showShortToast(response.body().msg)
                                var intent = Intent()
                                intent.setClass(this@CheckPasswordActivity, ChangePasswordActivity::class.java)
                                startActivity(intent)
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
        btnCommit.setOnClickListener {
            // The phone number is checked first, so if both fields are empty only the phone prompt
            // appears; commit runs only when both fields hold text.
            if (edtOldCeilphone.text.toString().length == 0) {
                showShortToast("请输入原手机号")
            } else if (edtPassword.text.toString().length == 0) {
                showShortToast("请输入密码")
            } else {
                commit()
            }
        }
    }
}
