/*
 * Handles the step after WeChat login where the user enters a phone number to link to the WeChat
 * account. The screen receives the openId and profile fields as intent extras. It enables the
 * submit button once the number is long enough, posts the number with the openId to the setMobile
 * endpoint, and on an "ok" reply opens LoginSmsCodeWxActivity with the number and every received
 * extra. initView must run before initEvent, because the click handler relies on the fields that
 * initView fills.
 */
package com.lanvaria.makeupsafe.activity.login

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
import kotlinx.android.synthetic.main.activity_login_phone_wx.*
import zuo.biao.library.util.EditTextUtil
import zuo.biao.library.util.Log

class LoginPhoneWxActivity : BaseNewActivity() {

    //      wx登录绑定手机号

    var sex: Int = 0
    /**
     * These fields hold the extras read in initView and are passed unchanged to the SMS code
     * screen.
     */
    var openId: String = ""
    var nickname: String = ""
    var headimgurl: String = ""
    var province: String = ""
    var city: String = ""
    var country: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_phone_wx)
        // The order matters: the extras are read before any listener that uses them is attached.
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        mImmersionBar.statusBarDarkFont(true).titleBar(llytRoot).init()
        // Every string extra is read with no default, so the launching intent must supply each
        // key; only sex falls back to 0.
        openId = intent.getStringExtra("openId")
        nickname = intent.getStringExtra("nickname")
        sex = intent.getIntExtra("sex", 0)
        headimgurl = intent.getStringExtra("headimgurl")
        province = intent.getStringExtra("province")
        city = intent.getStringExtra("city")
        country = intent.getStringExtra("country")
    }

    override fun initData() {
        edtCeilPhone.addTextChangedListener(object : MyEditTextChangeListener() {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.beforeTextChanged(charSequence, i, i1, i2)
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // The button is enabled only above 8 characters: a 9-character entry enables it,
                // and deleting back to 8 disables it again.
                if (edtCeilPhone.text.toString().length > 8) {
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
        btnCommit.setOnClickListener {
            if (edtCeilPhone.text.toString().isEmpty())
                                    showShortToast("请输入手机号")
                                else{
                // The request is sent only when EditTextUtil accepts the field with the given
                // arguments.
                if (EditTextUtil.isInputedCorrect(this@LoginPhoneWxActivity, edtCeilPhone, 3, "")) {

                    // The number is sent as "telephone" with the stored openId as "wxOpenId", and
                    // the reply is parsed into CommonSuccessMsgModel.
                    OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/account/setMobile.ashx"))
                        .params("telephone", edtCeilPhone.text.toString())
                        .params("wxOpenId", openId)
                        .execute(object : DialogCallback<CommonSuccessMsgModel>(this@LoginPhoneWxActivity.context, CommonSuccessMsgModel::class.java) {
                            override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {

                                if (response != null) {
                                    // Only the exact value "ok" moves on; any other value, or a
                                    // null response, leaves the user on this screen.
                                    if (response.body().success == "ok") {
                                        val intent = Intent()
                                        // The extra keys match the ones read in initView, plus the
                                        // entered number under "ceil_phone".
                                        intent.setClass(this@LoginPhoneWxActivity.context, LoginSmsCodeWxActivity::class.java)
                                                .putExtra("ceil_phone", edtCeilPhone.text.toString()).putExtra("openId", openId)
                                                .putExtra("nickname", nickname).putExtra("sex", sex)
                                                .putExtra("headimgurl", headimgurl)
                                                .putExtra("province", province).putExtra("city", city)
                                                .putExtra("country", country)
                                        Log.e("wx2", province + city)
                                        startActivity(intent)
                                    }
                                }

                            }

                        })

                }
            }
        }


        // The back control closes the screen without sending anything.
        llytBack.setOnClickListener {
            finish()
        }
    }
}
