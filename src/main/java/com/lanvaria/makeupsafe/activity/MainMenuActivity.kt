/*
 * Main screen that hosts a five-slot bottom navigation bar over four fragment pages, where the
 * untitled middle slot starts a scanner instead of showing a page. A scan comes back through
 * onActivityResult under request code 100. scanBarCode then sends the code to the server and opens
 * the product details for the goods id it returns. The mine tab is gated behind login. Other
 * screens can switch tabs by posting NaviSelect events, and the back key needs a second press
 * within two seconds to close the screen.
 */
package com.lanvaria.makeupsafe.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View

import cn.jpush.android.api.JPushInterface

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.account.AccoutManageActivity
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.fragment.DiscoverFragment
import com.lanvaria.makeupsafe.fragment.MainFragment
import com.lanvaria.makeupsafe.fragment.MineFragment
import com.lanvaria.makeupsafe.fragment.ProductFragment
import com.lanvaria.makeupsafe.model.ScanBarCode
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.next.easynavigation.constant.Anim
import com.next.easynavigation.view.EasyNavigationBar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 主菜单界面
 *
 */
class MainMenuActivity : BaseNewActivity() {


    override fun getActivity(): Activity = this

    /**
     * Time of the last back press; starting at 0 means the first press always shows the toast,
     * since the current time minus 0 exceeds 2000.
     */
    private var exitTime: Long = 0

    /**
     * Aligned by index with normalIcon and selectIcon. Index 2 is the scan slot, which has no
     * title and uses the same icon in both arrays.
     */
    val tabText = arrayOf("首页", "产品", "", "发现", "我的")

    /**
     * Only four pages are held for five tabs, since the scan slot at index 2 has no page of its
     * own.
     */
    var fragments = ArrayList<Fragment>()

    var normalIcon = intArrayOf(R.mipmap.icon_home, R.mipmap.icon_product, R.mipmap.icon_scan, R.mipmap.icon_article, R.mipmap.icon_user)

    var selectIcon = intArrayOf(R.mipmap.icon_home_select, R.mipmap.icon_product_select, R.mipmap.icon_scan, R.mipmap.icon_article_select, R.mipmap.icon_user_select)


    /**
     * setContentView must run before initView, because initView looks up the navigation bar by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_menu)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {

        // Added in the order home, product, discover, mine, matching the four titled tabs in
        // tabText.
        fragments.add(MainFragment())
        fragments.add(ProductFragment())
        fragments.add(DiscoverFragment())
        fragments.add(MineFragment())

        val mNavigationBar = findViewById<View>(R.id.navigationBar) as EasyNavigationBar
        mNavigationBar.titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .addAlignBottom(true)
                .addAsFragment(false)
                .anim(Anim.ZoomIn)
                .addNormalTextColor(Color.parseColor("#ff0000"))
                .addSelectTextColor(AgentUtils.getThemeColorDark(context))
                .hasPadding(true)
                .mode(1)
                .fragmentManager(supportFragmentManager)
                .onTabClickListener(object : EasyNavigationBar.OnTabClickListener {
                    // Returning true consumes the click. For tab 4 with no login, the login screen
                    // opens instead of the mine page. Tab 2 starts QRActivity under request code
                    // 100 but still returns false, leaving the bar's own handling in place.
                    override fun onTabClickEvent(view: View?, position: Int): Boolean {
                        if (position == 4) {
                            if (!AgentUtils.isLogin()) {
                                toActivity(LoginActivity.createIntent(this@MainMenuActivity))
                                return true
                            }
                        } else if (position == 2) {
                            val intent = Intent()
                            intent.setClass(this@MainMenuActivity, QRActivity::class.java)
                            startActivityForResult(intent, 100)
                        }
                        return false
                    }
                })
                .build()
    }

    override fun initData() {

    }

    override fun initEvent() {
    }

    /**
     * Runs on the main thread because it touches the navigation bar view; pageSelect.page is
     * passed straight to selectTab as a tab index.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(pageSelect: AccoutManageActivity.NaviSelect) {
        (findViewById<View>(R.id.navigationBar) as EasyNavigationBar).selectTab(pageSelect.page)
    }


    /**
     * Looks the bar up on every call rather than keeping a field.
     */
    fun getNavigitionBar(): EasyNavigationBar {
        return findViewById<View>(R.id.navigationBar) as EasyNavigationBar
    }

    /**
     * A back key-down goes to exit() and is not passed to super, so the default back handling does
     * not run for it. All other key events go to super unchanged.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            return false
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Example: exitTime 0, press at 10000 ms gives 10000 > 2000, so the toast shows and exitTime
     * becomes 10000. A press at 11500 gives 1500, so the screen finishes. A press at 12500 instead
     * would give 2500 and restart the cycle.
     */
    private fun exit() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            showShortToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //处理扫描结果
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK, the result intent is required to be non-null; the scanned text
                // is read from the RESULT_QRCODE_STRING extra.
                var barCode = data!!.getStringExtra("RESULT_QRCODE_STRING")
                scanBarCode(barCode)
            }
        }
    }

    /**
     * Sends a GET with the barcode, the stored user id and the push registration id as
     * terminal_no. DialogCallback parses the reply into ScanBarCode.
     */
    private fun scanBarCode(barCode: String) {
        OkGo.get<ScanBarCode>(AgentUtils.getServiceUrl("/scan/barcode.ashx"))
                .params("barcode", barCode)
                .params("user_id", MyApplication.myPreferences.userId)
                .params("terminal_no", JPushInterface.getRegistrationID(this))
                .execute(object : DialogCallback<ScanBarCode>(context, ScanBarCode::class.java) {
                    override fun onSuccess(response: Response<ScanBarCode>?) {
                        // Only a success value of exactly "ok" opens product details; any other
                        // reply does nothing here.
                        if (response != null && response.body().success == "ok") {
                            var goodsId = response.body().result.goods_id
                            var intent = Intent()
                            intent.setClass(this@MainMenuActivity,ProductDetailsActivity::class.java)
                            intent.putExtra("goodsId",goodsId)
                            // Name and picture are left empty; only goodsId comes from the scan
                            // reply.
                            intent.putExtra("goodsName", "")
                            intent.putExtra("goodsPic", "")
                            startActivity(intent)
                        }
                    }

                    override fun onError(response: Response<ScanBarCode>?) {
                        super.onError(response)
                        // Shows the server's msg only when an error response still carries a
                        // parsed body.
                        if (response != null && response.body() != null) {
                            showShortToast(response.body().msg)
                        }
                    }
                })
    }

}
