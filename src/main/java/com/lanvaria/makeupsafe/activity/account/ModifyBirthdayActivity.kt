/*
 * Lets the user pick a birthday and saves it to the server. initView shows the "birthday" intent
 * extra in a TextView, and the date picker writes into that same TextView. commit reads the value
 * back from the TextView when the finish row is tapped, so the TextView, not the birthday field,
 * holds the current value. On a reply whose success is "ok", the chosen date goes back to the
 * caller as result code 100 under the same extra name, and the screen closes.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import zuo.biao.library.util.TimeUtil

class ModifyBirthdayActivity : BaseNewActivity() {


    /**
     * Holds only the value passed in at launch; later picks update the TextView, not this field.
     */
    var birthday: String = ""
    /**
     * Rebuilt on every tap of the birthday text, so each tap opens a freshly built picker.
     */
    lateinit var pvTime: TimePickerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_birthday)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Expects the caller to supply a "birthday" extra; the string is displayed as-is, without
        // parsing.
        birthday = intent.getStringExtra("birthday")
        findViewById<TextView>(R.id.txtBirthday).text = birthday

        findViewById<TextView>(R.id.txtTitle).text = "生日"

        findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))
    }

    override fun initData() {
    }

    override fun initEvent() {
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.llytFinish).setOnClickListener {

            // Checks the displayed text, so an empty extra with no pick yet gives a toast instead
            // of a request.
            if (findViewById<TextView>(R.id.txtBirthday).text.toString().isEmpty()) {
                showShortToast("请选择生日")
            } else {
                commit()
            }
        }

        findViewById<TextView>(R.id.txtBirthday).setOnClickListener {
            pvTime = TimePickerBuilder(
                this
            ) { date, v -> date?.let {
                    // Formats the picked Date's millisecond time with TimeUtil.getYMD; a null date
                    // leaves the text unchanged.
                    findViewById<TextView>(R.id.txtBirthday).text = TimeUtil.getYMD(date.time)
                }
            }.build()

            pvTime.show()
        }

    }

    private fun commit() {
        // Posts key "birthday", with the displayed text as the value, to the modifyInfo endpoint;
        // the gender screen posts to the same endpoint with key "sex".
        OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/i/modifyInfo.ashx"))
            .params("user_id", MyApplication.getMyPreferences().userId)
            .params("key", "birthday")
            .params("value", findViewById<TextView>(R.id.txtBirthday).text.toString())
            .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                    if (response != null) {
                        // Only the exact string "ok" counts as success; any other value shows the
                        // server message and keeps the screen open.
                        if (response.body().success == "ok") {
                            val intent = Intent()
                            intent.putExtra("birthday", findViewById<TextView>(R.id.txtBirthday).text.toString())
                            // The calling screen receives result code 100 and the submitted text
                            // under the "birthday" extra.
                            setResult(100, intent)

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

    override fun getActivity(): Activity {
        return this
    }

    override fun finish() {
        super.finish()
    }

}
