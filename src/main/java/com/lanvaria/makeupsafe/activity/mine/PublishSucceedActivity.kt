/*
 * Shows a just-published image, loaded from the "url" intent extra, and lets the user share it as
 * an image to a WeChat friend chat or to Moments. onCreate calls initView, initData and initEvent
 * in that order. initView reads the URL before initData hands it to Glide, and initData creates
 * and registers the WeChat API client that shareInfo later uses. The Glide target stores the
 * decoded image in the bitmap field and displays it. shareInfo reads that field, so a tap before
 * loading finishes sends nothing.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_pulish_succeed.*

/**
 * 发布成功的界面
 */
class PublishSucceedActivity : BaseNewActivity() {

    // Set only by the Glide target once the image has decoded, and null until then.
    var bitmap: Bitmap? = null
    private var iwxapi: IWXAPI? = null

    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pulish_succeed)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {

        // The caller must supply the "url" extra, because assigning a missing extra to this
        // non-null String field throws here.
        url = intent.getStringExtra("url")

        llytPublish.visibility = View.INVISIBLE

        mImmersionBar.titleBar(rlytRoot1)
    }

    override fun initData() {
        iwxapi = WXAPIFactory.createWXAPI(context, AgentConstants.WX_APP_ID, true)
        // Registration happens once, right after creation, so every later sendReq in shareInfo
        // goes through a registered client.
        iwxapi!!.registerApp(AgentConstants.WX_APP_ID)

        val simpleTarget = object : SimpleTarget<Bitmap>() {

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap = resource
                imgPic.setImageBitmap(resource)
            }
        }
        // Loading is asynchronous, so bitmap stays null and sharing is a no-op until
        // onResourceReady runs.
        Glide.with(getActivity()).asBitmap().load(url).apply(AgentUtils.GlidePlaceHolder()).into(simpleTarget)
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }

        llytShareWechat.setOnClickListener {
            // Passing 0 selects WXSceneSession in shareInfo, and passing 1 falls into the
            // WXSceneTimeline branch.
            shareInfo(0)
        }

        llytShareMoment.setOnClickListener {
            shareInfo(1)
        }
    }

    override fun getActivity(): Activity {
        return this
    }

    // flag 0 targets a friend chat; any other value targets Moments.
    private fun shareInfo(flag: Int) {
        if (null != iwxapi) {
            if (!iwxapi!!.isWXAppInstalled) {
                showShortToast("您还未安装微信客户端呢")
            }
        }

        // Nothing is shared until the image has loaded.
        val imageObj = WXImageObject(bitmap ?: return)

        //初始化消息参数
        val msg = WXMediaMessage()
        //设置消息内容媒体数据参数
        msg.mediaObject = imageObj

        //创建向微信发送请求对象
        val req = SendMessageToWX.Req()

        //设置要分享的消息参数
        req.message = msg

        //设置目标场景 WXSceneSession好友， WXSceneTimeline朋友圈
        req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline

        //发送请求
        iwxapi!!.sendReq(req)
    }

}
