/*
 * Lets the user edit their nickname and save it to the server. The field is prefilled from the
 * "nick_name" extra, and the finish button calls commit only when the field is not empty. commit
 * posts the trimmed text under key "nickname" for the stored user id. When the reply is "ok", the
 * new name goes back to the caller as result code 100 and is also posted as a ChangeNickName event
 * on the default EventBus, and then the screen closes; any other reply only shows the server's
 * message.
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

import kotlinx.android.synthetic.main.activity_modify_nick_name.*

import org.greenrobot.eventbus.EventBus

import zuo.biao.library.util.EditTextUtil

class ModifyNickNameActivity : BaseNewActivity() {


    var nickName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_nick_name)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // This runs right after setContentView, so the synthetic view references already resolve.
        nickName = intent.getStringExtra("nick_name")
        edtNickName.setText(nickName)
        // Puts the cursor after the last character; a six-character name puts it at index 6.
        edtNickName.setSelection(nickName.length)
        txtTitle.text = "昵称"
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }


    private fun commit() {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/i/modifyInfo.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("key", "nickname")
                .params("value", edtNickName.text.toString().trim())
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        if (response != null) {
                            // Only the exact string "ok" counts as success, and in both branches
                            // the server's msg is shown as a toast.
                            if (response.body().success.equals("ok")) {
                                val intent = Intent()
                                // The result is the trimmed text, the same value that was posted,
                                // so "  Amy " comes back as "Amy".
                                intent.putExtra("nick_name", edtNickName.text.toString().trim())
                                setResult(100, intent)
                                // Subscribers receive the same trimmed name without needing the
                                // activity result.
                                EventBus.getDefault().post(ChangeNickName(edtNickName.text.toString().trim()))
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


    override fun initData() {

    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }

        llytFinish.setOnClickListener {
            // The check is on the raw text; trimming happens only inside commit.
            if (edtNickName.text.toString().isEmpty()) {
                showShortToast("请输入昵称")
            } else {
                commit()
            }
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun finish() {
        super.finish()
        // Runs for the back button and after a successful save, hiding the keyboard the edit field
        // may have opened.
        EditTextUtil.hideKeyboard(context, edtNickName)
    }

    /**
     * Event payload posted by commit, carrying the trimmed nickname.
     */
    data class ChangeNickName(var nickName: String)
}
