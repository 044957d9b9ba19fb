/*
 * Lets the user choose between two gender rows and saves the choice to the server. gender holds
 * the code that is posted ("1" or "2"), and genderText holds the label returned to the caller.
 * initData derives both from the "gender" extra, and the two row listeners in initEvent overwrite
 * them together. The finish listener, set up in initView, posts the code under key "sex". On an
 * "ok" reply it returns the label as result code 100 and closes. initView runs before initData, so
 * the incoming code is read before the checkmarks are set from it.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.utils.AgentUtils

class ModifyGenderActivity : BaseNewActivity() {

    /**
     * Empty until the extra or a row tap sets it; the finish button refuses to submit while it is
     * empty.
     */
    var gender = ""
    /**
     * Label sent back on success; it stays empty if the extra is neither "1" nor "2" and no row is
     * tapped.
     */
    var genderText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_gender)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))

        // Read here, before initData runs, because initData switches on this value.
        gender = intent.getStringExtra("gender")

        findViewById<TextView>(R.id.txtTitle).text = "设置性别"

        // Both checkmarks get the same dark theme tint, so only their visibility marks the
        // selected row.
        findViewById<ImageView>(R.id.imgMaleSelect).setColorFilter(AgentUtils.getThemeColorDark(context))
        findViewById<ImageView>(R.id.imgFemaleSelect).setColorFilter(AgentUtils.getThemeColorDark(context))

        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            finish()
        }

        findViewById<LinearLayout>(R.id.llytFinish).setOnClickListener {
            // An extra such as "3" passes this check and is posted unchanged, while genderText
            // stays empty.
            if (gender.isEmpty()) {
                showShortToast("请设置性别")
            } else {
                OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/setting/i/modifyInfo.ashx"))
                    .params("user_id", MyApplication.getMyPreferences().userId)
                    .params("key", "sex")
                    .params("value", gender)
                    .execute(object : DialogCallback<CommonSuccessMsgModel>(context, CommonSuccessMsgModel::class.java) {
                        override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                            if (response != null) {
                                if (response.body().success == "ok") {
                                    val intent = Intent()
                                    // Returns the label, not the posted code; for example, code
                                    // "1" sends back the label set alongside it.
                                    intent.putExtra("gender", genderText)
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
        }
    }

    override fun initData() {
        // Any other code leaves both checkmarks at their layout defaults and genderText empty.
        when (gender) {
            "1" -> {
                genderText = "男"
                findViewById<ImageView>(R.id.imgMaleSelect).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.imgFemaleSelect).visibility = View.INVISIBLE

            }
            "2" -> {
                genderText = "女"
                findViewById<ImageView>(R.id.imgMaleSelect).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.imgFemaleSelect).visibility = View.VISIBLE
            }
        }
    }

    override fun initEvent() {
        // Each row updates the checkmarks, code and label together, so they cannot disagree after
        // a tap.
        findViewById<LinearLayout>(R.id.llytMale).setOnClickListener {
            findViewById<ImageView>(R.id.imgMaleSelect).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgFemaleSelect).visibility = View.INVISIBLE
            gender = "1"
            genderText = "男"
        }

        findViewById<LinearLayout>(R.id.llytFemale).setOnClickListener {
            findViewById<ImageView>(R.id.imgMaleSelect).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.imgFemaleSelect).visibility = View.VISIBLE
            gender = "2"
            genderText = "女"
        }

    }

    override fun getActivity(): Activity {
        return this
    }

}
