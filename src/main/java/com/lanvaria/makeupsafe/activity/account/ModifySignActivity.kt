/*
 * Lets the user edit a personal signature. The current text arrives in the "sign" intent extra and
 * is put in the field with the cursor at its end. Typing is capped at 30 characters. Tapping
 * finish posts the trimmed text as the "describe" value for the stored user id, and on an "ok"
 * reply the activity returns it to the caller and closes. The watcher is attached in initData,
 * after initView has filled the field, so the incoming text is not cut when the screen loads.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener

import kotlinx.android.synthetic.main.activity_modify_sign.*

import zuo.biao.library.util.EditTextUtil

class ModifySignActivity : BaseNewActivity() {
    /**
     * Holds the signature passed in by the caller; it is only read during setup.
     */
    var sign = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_sign)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        sign = intent.getStringExtra("sign")
        edtSign.setText(sign)
        // Places the cursor after the last character of the loaded text.
        edtSign.setSelection(sign.length)

        txtTitle.text = "个性签名"
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }

    /**
     * Sends the trimmed field text, and on success hands the same trimmed text back to the caller.
     */
    private fun commit() {
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/i/modifyInfo.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("key", "describe")
                .params("value", edtSign.text.toString().trim())
                .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        response?.let {
                            // Only the exact string "ok" counts as success; any other value shows
                            // the server message and keeps the screen open for another try.
                            if (it.body().success == "ok") {
                                val intent = Intent()
                                intent.putExtra("sign", edtSign.text.toString().trim())
                                // The caller receives result code 100 with the new text under the
                                // "sign" extra.
                                setResult(100, intent)
                                showShortToast(it.body().msg)
                                finish()
                            } else {
                                showShortToast(it.body().msg)
                            }
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }

                })
    }

    override fun initData() {
        edtSign.addTextChangedListener(object : MyEditTextChangeListener() {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                super.beforeTextChanged(s, start, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // 超过30个字时截断，并保持光标位置

                val editable = edtSign.text
                val len = editable!!.length

                // Example: pasting makes the text 35 characters long with the cursor at 35. The
                // text is cut to its first 30 characters and the cursor is clamped to 30. The
                // setText call fires this watcher again, but the length is then 30, so the branch
                // is not re-entered.
                if (len > 30) {
                    this@ModifySignActivity.showShortToast("最多输入30个字")
                    var selEndIndex = Selection.getSelectionEnd(editable)
                    val str = editable.toString()
                    //截取新字符串
                    val newStr = str.substring(0, 30)
                    edtSign.setText(newStr)
                    val edtText = edtSign.text
                    val newLen = edtText!!.length
                    if (selEndIndex > newLen) {
                        selEndIndex = edtText!!.length
                    }
                    Selection.setSelection(edtText, selEndIndex)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                // 编辑框内容改变之后的回调方法
                // s:编辑框改变后的内容
            }
        })
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }

        llytFinish.setOnClickListener {
            // The empty check uses the untrimmed text.
            if (edtSign.text.toString().isEmpty()) {
                this@ModifySignActivity.showShortToast("请输入个性签名")
            } else {
                commit()
            }
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    /**
     * The keyboard is hidden on every exit path, whether from back, from success or from any other
     * finish call.
     */
    override fun finish() {
        super.finish()
        EditTextUtil.hideKeyboard(context, edtSign)
    }
}
