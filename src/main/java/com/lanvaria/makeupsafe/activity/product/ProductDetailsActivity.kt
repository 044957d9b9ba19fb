/*
 * Shows one product's details as five tabbed pages in a ViewPager, with a share and download popup
 * menu. onCreate runs initView, initData and initEvent in that order. initView reads the goods id,
 * name and picture from the launching intent and builds the pager and its tabs. initData
 * subscribes to EventBus and fetches product info, whose ingredient count, safety rate and
 * ingredient image feed the WeChat share text and the ingredient-table download. EventBus events
 * from other screens switch the current page, and onDestroy unsubscribes.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.design.widget.TabLayout
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.fragment.ProductDetailsFragmentAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.fragment.product.ProductDetailsProductInfoFragment
import com.lanvaria.makeupsafe.model.ProductInfoModel
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.ImgUtils
import com.lanvaria.makeupsafe.widget.CommonPopupWindow
import com.lanvaria.makeupsafe.widget.LoadingDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_product_details.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ProductDetailsActivity : BaseNewActivity() {

    private var dialog: LoadingDialog? = null
    /**
     * Created and registered in initView; shareInfo dereferences it with !!, so it relies on
     * initView having run first.
     */
    private var iwxapi: IWXAPI? = null

    lateinit var productDetailsFragmentAdapter: ProductDetailsFragmentAdapter
    /**
     * List order fixes tab positions 0 to 4, and the adapter receives this same list as its
     * titles; the tab loop in initView is sized by it too.
     */
    val titleList = arrayListOf("产品", "指标", "备案", "其他", "评论")
    var goodsId = ""
    var goodsName = ""
    var goodsPic = ""
    /**
     * These three stay empty until the goodsInfo request succeeds, so a share sent before then has
     * an empty count and rate, and download shows the no-table toast.
     */
    var ingredientNumber = ""
    var safeRate = ""
    var ingredientImg :String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        mImmersionBar.titleBar(llytTitleRoot)
        // The launching intent is expected to carry goodsId, goodsName and goodsPic as strings;
        // they are read before the adapter is built because the adapter takes their values at
        // construction.
        goodsId = intent.getStringExtra("goodsId")
        goodsName = intent.getStringExtra("goodsName")
        goodsPic = intent.getStringExtra("goodsPic")

        iwxapi = WXAPIFactory.createWXAPI(context, AgentConstants.WX_APP_ID, true)
        iwxapi!!.registerApp(AgentConstants.WX_APP_ID) // 将应用的appId注册到微信

        dialog = LoadingDialog(context)

        llytTitleRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        productDetailsFragmentAdapter = ProductDetailsFragmentAdapter(supportFragmentManager, goodsId, goodsName, goodsPic)
        productDetailsFragmentAdapter.title = titleList
        viewPager.adapter = productDetailsFragmentAdapter
        // setupWithViewPager creates the tabs from the adapter, and the loop below calls tab!! for
        // each title, so the pager must yield at least titleList.size tabs or it throws.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setTabRippleColor(null)
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
        val total = titleList.size
        for (i in 0 until total) {
            val tab = tabLayout.getTabAt(i)
            // Each tab's default content is replaced by this inflated layout, which is why the
            // title text is set by hand from titleList rather than taken from the adapter.
            tab!!.setCustomView(LayoutInflater.from(this).inflate(R.layout.item_tab_layout_search_tab, null))
            val view = tab.customView
            // mTabHolder is overwritten on every iteration and in every listener call; it only
            // points at the views of the tab being handled, and no per-tab state is kept.
            mTabHolder = TabHolder(view!!)
            mTabHolder!!.tabTv.text = titleList[i];
            // Only tab 0 starts with a visible underline and the selected state, matching the
            // pager's initial page 0.
            if (i == 0) {
                mTabHolder!!.viewLine.visibility = View.VISIBLE;
                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                mTabHolder!!.tabTv.isSelected = true;
                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FFFFFFFF"))
            } else {
                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                mTabHolder!!.tabTv.isSelected = false;
                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FFFFFFFF"))
            }
        }
        // Selection is shown by the underline visibility and the TextView's selected flag; the
        // text colour is white in both states.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val view = tab.customView
                mTabHolder = TabHolder(view!!)
                mTabHolder!!.tabTv.isSelected = true;
                mTabHolder!!.viewLine.visibility = View.VISIBLE
                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FFFFFFFF"))
                // Moves the pager to the tapped tab.
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                mTabHolder = TabHolder(view!!)
                mTabHolder!!.tabTv.isSelected = false;
                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FFFFFFFF"))
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    override fun initData() {
        // Registered here and unregistered in onDestroy; the two @Subscribe handlers receive
        // events only while registered.
        EventBus.getDefault().register(this)
        loadProductInfo()
    }

    private fun loadProductInfo() {
        // Sends goods_id and the stored user_id; the fields are updated only when the body's
        // success equals "ok", and on any other reply they keep their previous values.
        OkGo.get<ProductInfoModel>(AgentUtils.getServiceUrl("/goods/info/goodsInfo.ashx"))
            .params("goods_id", goodsId)
            .params("user_id", MyApplication.myPreferences.userId)
            .execute(object : JsonCallBack<ProductInfoModel>(ProductInfoModel::class.java) {
                override fun onSuccess(response: Response<ProductInfoModel>?) {
                    if (response != null && response.body().success.equals("ok")) {
                        val result = response.body().result
                        ingredientNumber= result.ingredient_number.toString()
                        safeRate= result.safety_factor
                        ingredientImg =result.ingredient_img
                    }
                }
            })
    }

    /**
     * Both handlers share the name Event; EventBus picks them by parameter type. MAIN mode is
     * needed because they change the ViewPager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(pageSelectEvent: ProductDetailsProductInfoFragment.PageSelectEvent) {
        viewPager.currentItem=pageSelectEvent.page
    }

    /**
     * Lets a page set from the comment-adding screen become the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(page :ProductCommentAddActivity.DataRefresh) {
        viewPager.currentItem = page.page
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
        // A new popup is built on each tap, so its click listeners are set up fresh every time.
        llytMore.setOnClickListener {
            val popShare =
                CommonPopupWindow(context, R.layout.pop_up_share_info)
            popShare.showAtLocation(llytProductDetailsRoot, Gravity.BOTTOM, 0, 0)
            //设置背景半透明
            val lp = window.attributes
            // Dims the whole activity window to half opacity while the popup shows; the dismiss
            // listener puts alpha back to 1 however the popup closes.
            lp.alpha = 0.5f
            window.attributes = lp
            //添加pop窗口关闭事件
            popShare.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    val lp = window.attributes
                    lp.alpha = 1f
                    window.attributes = lp
                }
            })
            val llytShareWechat = popShare.contentView.findViewById<LinearLayout>(R.id.llytShareWechat)
            val llytShareMoment = popShare.contentView.findViewById<LinearLayout>(R.id.llytShareMoment)
            val llytShareWeibo = popShare.contentView.findViewById<LinearLayout>(R.id.llytShareWeibo)
            val llytShareQQ = popShare.contentView.findViewById<LinearLayout>(R.id.llytShareQQ)
            val llytShareQzone = popShare.contentView.findViewById<LinearLayout>(R.id.llytShareQzone)
            val llytCorrect = popShare.contentView.findViewById<LinearLayout>(R.id.llytCorrect)
            val llytDownload = popShare.contentView.findViewById<LinearLayout>(R.id.llytDownload)
            // shareInfo(0) targets a WeChat chat and shareInfo(1) the Moments timeline; the popup
            // closes at once, before the image for the share has loaded.
            llytShareWechat.setOnClickListener {
                shareInfo(0)
                popShare.dismiss()
            }
            llytShareMoment.setOnClickListener {
                shareInfo(1)
                popShare.dismiss()
            }
            llytShareWeibo.setOnClickListener {

            }
            llytShareQQ.setOnClickListener {

            }
            llytShareQzone.setOnClickListener {

            }
            // The correction screen opens only for a logged-in user and receives the goods id as
            // goods_id; the popup closes in either case.
            llytCorrect.setOnClickListener {
                if (AgentUtils.isLogin()) {
                    val intent = Intent()
                    intent.setClass(this@ProductDetailsActivity, ProductInfoCorrectActivity::class.java)
                    intent.putExtra("goods_id", goodsId)
                    startActivity(intent)
                } else {
                    showShortToast("请先登录")
                }
                popShare.dismiss()
            }
            llytDownload.setOnClickListener {
                // An empty image URL, as before the info response arrives, shows a toast and
                // leaves the popup open.
                if (ingredientImg.length==0){
                    showShortToast("暂无成分表")
                }else{
                    // Glide loads the image asynchronously; the popup is dismissed only once the
                    // bitmap arrives and has been handed to ImgUtils.saveImageToGallery.
                    var target = object: SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            bitmap=resource
                            ImgUtils.saveImageToGallery(context,bitmap)
                            popShare.dismiss()
                        }
                    }
                    Glide.with(activity!!).asBitmap().load(ingredientImg).into(target)
                }
            }
        }
    }
    /**
     * Holds the last ingredient-table bitmap loaded by the download action.
     */
    var bitmap:Bitmap?=null

    /**
     * Writes bm as a PNG at external storage /MakeupSafe/<picName>.png, for example picName "abc"
     * gives .../MakeupSafe/abc.png, then asks the media scanner to index it and returns the file
     * Uri, or null after an IO exception.
     */
    private fun saveBitmap(bm: Bitmap, picName: String):Uri? {
        try {

            val tmpPath = Environment.getExternalStorageDirectory().absolutePath + "/MakeupSafe/" + picName + ".png"
            val f = File(tmpPath)
            // Parent folders and the file are created only when the file is missing; an existing
            // file is overwritten by the FileOutputStream.
            if (!f.exists()) {
                f.parentFile.mkdirs()
                f.createNewFile()
            }
            val out = FileOutputStream(f)
            // The quality value 100 has no effect for PNG, which is lossless.
            bm.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.flush()
            out.close()
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.fromFile(f)
            intent.data = uri

            activity?.sendBroadcast(intent)
            Toast.makeText(activity, "download success", Toast.LENGTH_SHORT).show()
            return uri
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * First fetches the goodsPic bitmap through AgentUtils.getImage, and only in onFinish builds
     * and sends the WeChat webpage message with that bitmap as thumbnail.
     */
    fun shareInfo(flag: Int) {
        AgentUtils.getImage(goodsPic, object : AgentUtils.HttpCallBackListener {
            override fun onFinish(bitmap: Bitmap) {
                if (iwxapi != null) {
                    if (!iwxapi!!.isWXAppInstalled)
                        showShortToast("您还未安装微信客户端呢")
                }
                val webpage = WXWebpageObject()
                webpage.webpageUrl = "http://share.example/goodsInfo.html?goods_id=$goodsId"
                val msg = WXMediaMessage(webpage)
                msg.title = goodsName
                // With ingredientNumber "25" and safeRate "90" this reads 全部25种成分，安全率90%.
                msg.description = "全部" + ingredientNumber + "种成分，安全率" + safeRate + "%"
                msg.setThumbImage(bitmap)
                val req = SendMessageToWX.Req()
                req.message = msg
                // 0代表发送到微信好友，1代表发送到朋友圈，2代表发送到微信收藏
                req.scene = if (flag == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                iwxapi!!.sendReq(req)
            }

            // A failed image fetch shows nothing and sends no share.
            override fun onError(e: Exception) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The isRegistered check keeps the unregister call in step with the registration in
        // initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    var mTabHolder: TabHolder? = null

    /**
     * Looks up the txtTag text and the viewLine underline inside one tab's custom view so the tab
     * loop and the listener can change them.
     */
    inner class TabHolder(tabView: View) {
        internal var tabTv: TextView
        internal var viewLine: View

        init {
            tabTv = tabView.findViewById(R.id.txtTag) as TextView
            viewLine = tabView.findViewById(R.id.viewLine)
        }
    }
}
