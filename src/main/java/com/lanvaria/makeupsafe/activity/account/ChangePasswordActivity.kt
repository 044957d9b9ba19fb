/*
 * Lets the user change their password. The commit button validates three text fields locally, then
 * posts the old, new and confirmation passwords with the stored user id. onCreate sets the layout
 * and then runs initView, initData and initEvent in order, which set up the title bar and the
 * listener. A success field of "ok" shows the server message and closes the screen. Any other
 * value shows the message and keeps the fields for another attempt.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.os.Bundle

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseNewActivity() {

    override fun getActivity(): Activity = this@ChangePasswordActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        initTitleBar()
    }

    override fun initData() {

    }

    // Checks run in order and the first failure shows its toast: empty old, empty new, empty
    // confirmation, then mismatch. equals is an exact, case-sensitive comparison, so "abc" and
    // "abc " count as different.
    override fun initEvent() {
        btnCommit.setOnClickListener {
            if (edtOldPassword!!.text.toString().length == 0) {
                showShortToast("请输入旧密码")
            } else if (edtNewPassword!!.text.toString().length == 0) {
                showShortToast("请输入新密码")
            } else if (edtConfirmPassword!!.text.toString().length == 0) {
                showShortToast("请确认密码")
            } else if (!edtNewPassword!!.text.toString().equals(edtConfirmPassword!!.text.toString())) {
                showShortToast("新密码和确认密码不同")
            } else {
                commit()
            }
        }
    }

    private fun initTitleBar() {
        // Back only finishes this activity, and nothing is sent.
        llytBack.setOnClickListener {
            finish()
        }
        txtTitle.text = "修改密码"
        llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(llytRoot)
    }

    private fun commit() {
        // The confirmation is posted too, even though it already matched the new password locally.
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/account/changePassword.ashx"))
                .params("oldPassword", edtOldPassword!!.text.toString())
                .params("newPassword", edtNewPassword!!.text.toString())
                .params("confirmPassword", edtConfirmPassword!!.text.toString())
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    // A null response gives the user no feedback. On success, finish returns to
                    // the previous screen.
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

                    // Failures are handled entirely by DialogCallback's default onError.
                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
    }

}
