/*
 * Shows the daily sign-in poster passed in through the "sign_image" extra, and lets the user save
 * it to the gallery or share it to a WeChat chat or to Moments. initView starts a Glide load into
 * a target, which stores the decoded image in bitmap and displays it. initData creates and
 * registers the WeChat API. Saving and sharing both read bitmap, so until Glide delivers the image
 * they receive null.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.ImgUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_day_sign.*

/**
 * 每日签到 展示海报
 */
class DaySignActivity : BaseNewActivity() {
    //微信实例
    private var iwxapi: IWXAPI? = null
    //分享图片地址
    var url: String = ""
    // Set only in the Glide target's onResourceReady, and null until the load completes.
    var bitmap : Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_day_sign)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        mImmersionBar.titleBar(llytRoot)
        // The extra's value picks the branch below: an empty string loads the bundled placeholder
        // instead of a remote image.
        url = intent.getStringExtra("sign_image")
        val target = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // This keeps the same Bitmap that is shown on screen, so saving and sharing use
                // exactly the displayed image.
                bitmap = resource
                imgPic.setImageBitmap(resource)
            }
        }
        // With no url the placeholder still fills imgPic and bitmap, but shareInfo still refuses
        // to share, because it checks url rather than bitmap.
        if (url.isNotEmpty()) {
            Glide.with(getActivity())
                .asBitmap()
                .load(url)
                .apply(AgentUtils.GlidePlaceHolder())
                .into(target)
        } else {
            Glide.with(getActivity())
                .asBitmap()
                .load(R.mipmap.bg_place_holder)
                .apply(AgentUtils.GlidePlaceHolder())
                .into(target)
        }
    }

    override fun initData() {
        iwxapi = WXAPIFactory.createWXAPI(context, AgentConstants.WX_APP_ID, true)
        // The app must be registered with this id before sendReq is called in shareInfo.
        iwxapi!!.registerApp(AgentConstants.WX_APP_ID)
    }

    override fun initEvent() {
        llytClose.setOnClickListener {
            finish()
        }
        llytDownload.setOnClickListener {
            // This passes bitmap as it stands, which is still null if the Glide load has not
            // finished.
            ImgUtils.saveImageToGallery(context,bitmap)
        }
        llytClose.setOnClickListener {
            finish()
        }
        //微信
        llytShareWechat.setOnClickListener {
            // 0 selects the chat scene in shareInfo.
            shareInfo(0)
        }
        //朋友圈
        llytShareMoment.setOnClickListener {
            // 1 selects the Moments scene in shareInfo.
            shareInfo(1)
        }
    }

    /**
     * 分享信息
     * @param wxShareType 分享类型：0：微信  1：朋友圈
     */
    private fun shareInfo(wxShareType: Int){
        if (url.isNotEmpty()) {
            //判断是否安装微信
            if (iwxapi != null) {
                if (!iwxapi!!.isWXAppInstalled) {
                    showShortToast("您还未安装微信客户端呢")
                }
            }
            // Wraps the loaded bitmap as an image object inside a WeChat media message.
            val imageObject = WXImageObject(bitmap)
            val msg = WXMediaMessage()
            msg.mediaObject = imageObject
            val sendMessageToWx: SendMessageToWX.Req = SendMessageToWX.Req()
            sendMessageToWx.message = msg
            // Only 0 maps to WXSceneSession; any other value, for example 1, maps to
            // WXSceneTimeline.
            sendMessageToWx.scene = if (wxShareType == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            // Uses the instance created in initData, which runs in onCreate before any click can
            // reach here.
            iwxapi!!.sendReq(sendMessageToWx)
        }else{
            showShortToast("暂无图片")
        }
    }
}
