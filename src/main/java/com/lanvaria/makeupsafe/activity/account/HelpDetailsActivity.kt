/*
 * Shows one help question and its answer. onCreate calls initView first, which reads question_id
 * from the launching intent and wires the back button. It then calls initData, which sends a
 * single GET request with the user id and question_id. The reply's question name and answer are
 * written straight into the title and content text views. initEvent has nothing to do because the
 * back button is already handled in initView.
 */
package com.lanvaria.makeupsafe.activity.account

import android.app.Activity
import android.os.Bundle
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.HelpDetailsModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_help_details.*

class HelpDetailsActivity: BaseNewActivity() {


    // Empty until initView reads the "question_id" extra; initData runs after that so the request
    // carries the real id.
    var question_id = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help_details)
        initView()
        initData()
        initEvent()
    }




    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        question_id = intent.getStringExtra("question_id")
        llytBack.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Sent once when the screen opens; there is no refresh path, so reopening the screen is
        // the only way to reload.
        OkGo.get<HelpDetailsModel>(AgentUtils.getServiceUrl("/setting/help/questionInfo.ashx"))
                .params("user_id",MyApplication.myPreferences.userId)
                .params("question_id", question_id)
                .execute(object :DialogCallback<HelpDetailsModel>(context,HelpDetailsModel::class.java){
                    override fun onSuccess(response: Response<HelpDetailsModel>?) {

                        response?.let {
                            // The answer goes into txtContent and the question name replaces the
                            // text of txtTitle, so the header shows the question itself.
                            findViewById<TextView>(R.id.txtContent).text = it.body().result.answer
                            findViewById<TextView>(R.id.txtTitle).text = it.body().result.question_name

                        }

                    }

                    override fun onError(response: Response<HelpDetailsModel>?) {
                        super.onError(response)
                    }
                })
    }

    // Left empty because initView already sets the back button listener.
    override fun initEvent() {
    }
}
