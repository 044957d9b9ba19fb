/*
 * Runs the camera barcode scanner built on CaptureActivity and turns a decoded code into a product
 * lookup. onCreate sets the layout, stores this instance in the companion object, configures the
 * status bar and calls init with the preview and viewfinder views before wiring the back,
 * manual-input and flashlight buttons. Each decode goes to the scan service; a match opens
 * ProductDetailsActivity and finishes the scanner, while a non-ok reply leaves it open and shows
 * the server message.
 */
package com.lanvaria.makeupsafe.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Toast

import cn.jpush.android.api.JPushInterface

import com.google.zxing.Result
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.ScanBarCode
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.zxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.activity_qr.*

class QRActivity : CaptureActivity() {

    // Set to the newest instance each time onCreate runs.
    companion object {
        @SuppressLint("StaticFieldLeak")
        var qrActivity: QRActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        qrActivity = this
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .navigationBarColor(R.color.white)
                .titleBar(llytRoot).init()
        /**
         * 初始化CaptureActivity，在onCreate()中调用
         * @param handleActivity 持有handleResult方法的Activity
         * @param previewView 预览画面的SurfaceView
         * @param viewfinderView 浮于预览画面之上的ViewfinderView
         */
        init(this, svCameraScan, viewfinder_content)

        llytBack.setOnClickListener {
            finish()
        }

        // Manual entry opens InputBarCodeActivity without finishing this scanner.
        llytInputBarCode.setOnClickListener {
            var intent = Intent()
            intent.setClass(this@QRActivity,InputBarCodeActivity::class.java)
            startActivity(intent)
        }

        llytOpenFlash.setOnClickListener {
            // The label is picked from isOn as read after the switchLight call, so it names the
            // action of the next tap: close when on, open when off.
            switchLight(!isOn)
            if (isOn){
                txtOpenFlash.text = "点击关闭闪光灯"
            }else{
                txtOpenFlash.text = "点击开启闪光灯"
            }
        }
    }

    /**
     * 扫码结果返回
     * @param result 二维码内容的封装类
     * @param barcode 扫码成功时的截图
     */
    override fun handleDecode(result: Result?, barcode: Bitmap?) {
        // The base handling runs first; a null result then triggers no lookup.
        super.handleDecode(result, barcode)
        if (result != null){
            val barCode = result.text
            scanBarCode(barCode)
        }
    }

    private fun scanBarCode(barCode: String) {
        // Same request as the main menu's lookup: the barcode, the stored user id and the JPush
        // registration id as terminal_no.
        OkGo.get<ScanBarCode>(AgentUtils.getServiceUrl("/scan/barcode.ashx"))
                .params("barcode",barCode)
                .params("user_id",MyApplication.myPreferences.userId)
                .params("terminal_no",JPushInterface.getRegistrationID(this))
                .execute(object : DialogCallback<ScanBarCode>(context, ScanBarCode::class.java) {
                    override fun onSuccess(response: Response<ScanBarCode>?) {
                        if (response != null){
                            if (response.body().success == "ok") {
                                val goodsId = response.body().result.goods_id
                                var intent = Intent()
                                intent.setClass(this@QRActivity,ProductDetailsActivity::class.java)
                                intent.putExtra("goodsId", goodsId)
                                intent.putExtra("goodsName", "")
                                intent.putExtra("goodsPic", "")
                                startActivity(intent)
                                // Finishing after opening details takes the scanner off the back
                                // stack, so back from the details screen does not return to the
                                // camera.
                                finish()
                            }else{
                                // On a non-ok reply the scanner stays open and shows the server's
                                // msg.
                                Toast.makeText(this@QRActivity,response.body().msg,Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    // Shows the server message only when an error response with a body exists;
                    // otherwise only the base handling runs.
                    override fun onError(response: Response<ScanBarCode>?) {
                        super.onError(response)
                        if (response != null && response.body() != null){
                            Toast.makeText(this@QRActivity,response.body().msg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
    }
}
