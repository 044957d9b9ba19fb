/*
 * Looks up a typed barcode on the server and, when it is found, opens the product details and
 * closes both this screen and the scanning screen. The commit button trims the input and stops an
 * empty code with a toast. Otherwise scanBarCode sends the code with the stored user id and the
 * JPush registration id, and DialogCallback shows a loading dialog while the request runs. A reply
 * whose success field is not "ok" shows the server's msg and keeps this screen open.
 */
package com.lanvaria.makeupsafe.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.jpush.android.api.JPushInterface
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.ScanBarCode
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_input_bar_code.*

/**
 * 手动输入条形码：按扫码的方式查询，打开产品详情并关闭扫码页。
 */
class InputBarCodeActivity : BaseNewActivity() {

    // setContentView comes after super.onCreate, which sets mImmersionBar. initView comes after
    // setContentView, so the synthetic views exist when it uses them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_bar_code)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        txtTitle.text = "输入条形码"
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
    }

    override fun initData() {
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
        btnCommit.setOnClickListener {
            val barCode = edtBarCode.text.toString().trim()
            if (barCode.isEmpty()) {
                showShortToast("请输入条形码")
            } else {
                scanBarCode(barCode)
            }
        }
    }

    private fun scanBarCode(barCode: String) {
        OkGo.get<ScanBarCode>(AgentUtils.getServiceUrl("/scan/barcode.ashx"))
                .params("barcode", barCode)
                .params("user_id", MyApplication.myPreferences.userId)
                .params("terminal_no", JPushInterface.getRegistrationID(this))
                .execute(object : DialogCallback<ScanBarCode>(context, ScanBarCode::class.java) {
                    override fun onSuccess(response: Response<ScanBarCode>?) {
                        if (response != null) {
                            // Only "ok" counts as found; any other value leaves the user here to
                            // correct the code.
                            if (response.body().success == "ok") {
                                val intent = Intent()
                                intent.setClass(this@InputBarCodeActivity, ProductDetailsActivity::class.java)
                                // Only the goods id comes from the scan result; the name and
                                // picture extras are sent empty.
                                intent.putExtra("goodsId", response.body().result.goods_id)
                                intent.putExtra("goodsName", "")
                                intent.putExtra("goodsPic", "")
                                startActivity(intent)
                                // Closing the scanning screen as well means that leaving the
                                // product details returns to neither scanning nor this input. The
                                // ?. call does nothing when qrActivity is null.
                                QRActivity.qrActivity?.finish()
                                finish()
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }

                    // Adds nothing to the inherited error handling; the loading dialog still
                    // closes in DialogCallback.onFinish.
                    override fun onError(response: Response<ScanBarCode>?) {
                        super.onError(response)
                    }
                })
    }
}
