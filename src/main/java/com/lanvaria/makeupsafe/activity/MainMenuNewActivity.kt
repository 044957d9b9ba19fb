/*
 * Hosts the app's four-tab bottom navigation on top of BaseBottomTabActivity, supplying the tab
 * view ids, the fragment container and a fragment for each position, and recolouring tab labels
 * when a tab is selected. onCreate inflates the layout, sets up the status bar, then runs
 * initView, initData and initEvent in that order. A central scan button launches QRActivity for a
 * result; a returned barcode is sent to the scan service and a match opens ProductDetailsActivity.
 * On Android 6.0 and later it asks for storage, camera and phone-state permissions, it needs a
 * double back press to finish, and it hides the keyboard when a touch lands outside the focused
 * EditText.
 */
package com.lanvaria.makeupsafe.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.support.annotation.RequiresApi
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import cn.jpush.android.api.JPushInterface

import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.fragment.DiscoverFragment
import com.lanvaria.makeupsafe.fragment.MainFragment
import com.lanvaria.makeupsafe.fragment.MineFragment
import com.lanvaria.makeupsafe.fragment.ProductFragment
import com.lanvaria.makeupsafe.model.ScanBarCode
import com.lanvaria.makeupsafe.utils.AgentUtils

import kotlinx.android.synthetic.main.activity_main_menu_new.*

import org.greenrobot.eventbus.EventBus

import zuo.biao.library.base.BaseBottomTabActivity

class MainMenuNewActivity : BaseBottomTabActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
     * the first press always shows the toast.
     */
    private var exitTime = 0L
    /**
     * Kept as a field so onDestroy can release the ImmersionBar set up in onCreate.
     */
    private lateinit var mImmersionBar: ImmersionBar

    /**
     * Colours the selected tab's label with the theme's dark colour and every other label grey;
     * positions are 0 Main, 1 Product, 2 Discovery, 3 Mine, matching getFragment, and any other
     * position changes no colour.
     */
    override fun selectTab(position: Int) {
        when(position){
            0 -> {
                txtMainTabMain.setTextColor(AgentUtils.getThemeColorDark(context))
                txtMainTabProduct.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabDiscovery.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabMine.setTextColor(Color.parseColor("#FF333333"))
            }
            1 -> {
                txtMainTabMain.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabProduct.setTextColor(AgentUtils.getThemeColorDark(context))
                txtMainTabDiscovery.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabMine.setTextColor(Color.parseColor("#FF333333"))
            }
            2 -> {
                txtMainTabMain.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabProduct.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabDiscovery.setTextColor(AgentUtils.getThemeColorDark(context))
                txtMainTabMine.setTextColor(Color.parseColor("#FF333333"))
            }
            3 -> {
                txtMainTabMain.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabProduct.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabDiscovery.setTextColor(Color.parseColor("#FF333333"))
                txtMainTabMine.setTextColor(AgentUtils.getThemeColorDark(context))
            }
        }
    }

    @SuppressLint("ResourceType")
    @RequiresApi(23)
    override fun initView() {
        super.initView()
        // The same stored theme type goes to AgentUtils.setBottomTab together with all five tab
        // images, including the scan button.
        setTheme(MyApplication.myPreferences.themeType)
        AgentUtils.setBottomTab(MyApplication.myPreferences.themeType,imgMainTabMain, imgMainTabProduct,
                imgMainTabScan,imgMainTabDiscovery,imgMainTabMine)
    }

    override fun initData() {
        super.initData()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //如果 API level 是大于等于 23(Android 6.0) 时
            checkPermissions(needPermissions);
        }
    }

    override fun initEvent() {
        super.initEvent()
        // Request code 100 ties this launch to the branch in onActivityResult that reads the
        // scanned code.
        imgMainTabScan.setOnClickListener {
            var intent = Intent()
            intent.setClass(this@MainMenuNewActivity,QRActivity::class.java)
            startActivityForResult(intent,100)
        }
        // The Mine tab needs a login: a logged-out user is sent to LoginActivity without position
        // 3 being selected, otherwise the fragment at position 3 is shown.
        llytMainTabMine.setOnClickListener {
            if(!AgentUtils.isLogin()){
                var mIntent = LoginActivity.createIntent(this@MainMenuNewActivity)
                toActivity(mIntent)
            }else{
                selectFragment(3)
            }
        }
    }

    /**
     * Order matters: index i here is the position passed to selectTab and getFragment, so these
     * four ids must stay aligned with the branches there.
     */
    override fun getTabClickIds(): IntArray {
        return intArrayOf(R.id.llytMainTabMain, R.id.llytMainTabProduct, R.id.llytMainTabDiscovery, R.id.llytMainTabMine)
    }

    override fun getTabSelectIds(): Array<IntArray> {
        // Two parallel rows of ids, images first and labels second, each in the same tab order as
        // getTabClickIds.
        return arrayOf(intArrayOf(R.id.imgMainTabMain, R.id.imgMainTabProduct, R.id.imgMainTabDiscovery, R.id.imgMainTabMine), intArrayOf(R.id.txtMainTabMain, R.id.txtMainTabProduct, R.id.txtMainTabDiscovery, R.id.txtMainTabMine))
    }

    override fun getFragmentContainerResId(): Int {
        return R.id.flMainTabFragmentContainer
    }

    /**
     * A new fragment instance is built on every call; positions outside 0 to 3 fall back to
     * MainFragment.
     */
    override fun getFragment(position: Int): Fragment {
        var fragment: android.support.v4.app.Fragment
        when (position) {
            0 -> {
                fragment = MainFragment()
            }
            1 -> {
                fragment = ProductFragment()
            }
            2 -> {
                fragment = DiscoverFragment()
            }
            3 -> {
                fragment = MineFragment()
            }
            else -> {
                fragment = MainFragment()
            }
        }
        return fragment
    }

    override fun getActivity(): Activity {
        return this
    }

    @RequiresApi(23)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, initData and initEvent, because they reach the
        // tab views through the synthetic layout properties.
        setContentView(R.layout.activity_main_menu_new)
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(false)
                .navigationBarColor(R.color.white) //底部导航栏颜色
                .init()
        initView()
        initData()
        initEvent()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // A back key-down is handled by exit and not passed to super, so the default back action
        // that finishes the activity does not run here.
        return if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_BACK) {
            exit()
            false
        } else super.dispatchKeyEvent(event)
    }

    private fun exit() {
        // With the last toast at t = 10000 ms, a press at 11500 ms (1500 later) finishes, while
        // one at 12500 ms (2500 later) shows the toast again and resets exitTime.
        if (System.currentTimeMillis() - exitTime > 2000) {
            showShortToast("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the scanner launched with request code 100 is handled, and only on RESULT_OK; the
        // code text comes from the RESULT_QRCODE_STRING extra.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                val barCode = data!!.getStringExtra("RESULT_QRCODE_STRING")
                scanBarCode(barCode)
            }
        }
    }

    private fun scanBarCode(barCode: String) {
        // Sends the barcode with the stored user id and the JPush registration id as terminal_no;
        // DialogCallback is given ScanBarCode as the type for the reply.
        OkGo.get<ScanBarCode>(AgentUtils.getServiceUrl("/scan/barcode.ashx"))
                .params("barcode", barCode)
                .params("user_id", MyApplication.myPreferences.userId)
                .params("terminal_no", JPushInterface.getRegistrationID(this))
                .execute(object : DialogCallback<ScanBarCode>(context, ScanBarCode::class.java) {
                    override fun onSuccess(response: Response<ScanBarCode>?) {
                        if (response != null) {
                            // A success value of ok opens product details by goods id with empty
                            // name and picture extras; any other value shows the server's msg as a
                            // toast, and a null response does nothing.
                            if (response.body().success == "ok") {
                                val goodsId = response.body().result.goods_id
                                var intent = Intent()
                                intent.setClass(this@MainMenuNewActivity, ProductDetailsActivity::class.java)
                                intent.putExtra("goodsId", goodsId)
                                intent.putExtra("goodsName", "")
                                intent.putExtra("goodsPic", "")
                                startActivity(intent)
                            } else {
                                showShortToast(response.body().msg)
                            }
                        }
                    }

                    // A toast appears only when an error response with a body arrives; otherwise
                    // only the base class handling runs.
                    override fun onError(response: Response<ScanBarCode>?) {
                        super.onError(response)
                        if (response != null && response.body() != null) {
                            showShortToast(response.body().msg)
                        }
                    }
                })
    }

    /**
     * Request code shared by checkPermissions and onRequestPermissionsResult.
     */
    private var PERMISSON_REQUESTCODE = 0
    private var isNeedCheck = true

    /**
     * Permissions requested from initData on API 23 and above.
     */
    protected var needPermissions = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE, // 存储权限
            Manifest.permission.READ_EXTERNAL_STORAGE, // 存储权限
            Manifest.permission.CAMERA, // 相机权限
            Manifest.permission.READ_PHONE_STATE)

    private fun checkPermissions(permissions: Array<String>) {
        // An empty list means nothing is requested, so no permission result arrives and the dialog
        // is never shown.
        val needRequestPermissonList = findDeniedPermissions(permissions)
        if (null != needRequestPermissonList
                && needRequestPermissonList.size > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toTypedArray(),
                    PERMISSON_REQUESTCODE)
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private fun findDeniedPermissions(permissions: Array<String>): List<String> {
        val needRequestPermissonList = ArrayList<String>()
        for (perm in permissions) {
            // A permission is listed when it is not granted, and also when the system reports that
            // a rationale should be shown.
            if (ContextCompat.checkSelfPermission(this,
                            perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                            this, perm)) {
                needRequestPermissonList.add(perm)
            }
        }
        return needRequestPermissonList
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    private fun verifyPermissions(grantResults: IntArray): Boolean {
        // Any single denial makes the whole set fail; an empty array, as comes back when the
        // request is interrupted, counts as all granted.
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSON_REQUESTCODE) {
            // A denial shows the settings dialog; results for other request codes are ignored.
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog()
                isNeedCheck = false
            }
        }
    }

    /**
     * 显示提示信息
     */
    private fun showMissingPermissionDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.notifyTitle)
        builder.setMessage(R.string.notifyMsg)

        // 拒绝, 退出应用
        builder.setNegativeButton(R.string.cancel
        ) { dialog, which -> finish() }

        builder.setPositiveButton(R.string.setting
        ) { dialog, which -> startAppSettings() }
        // The dialog cannot be dismissed by back or outside taps, so the user must either press
        // cancel, which finishes the activity, or open the settings page.
        builder.setCancelable(false)
        builder.show()
    }

    /**
     * 启动应用的设置
     */
    private fun startAppSettings() {
        val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme plus this app's package name points the settings screen at this
        // app's details page.
        intent.data = Uri.parse("package:" + packageName)
        startActivity(intent)
    }



    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (mImmersionBar != null)
            mImmersionBar!!.destroy()
    }

    /**
     * 点击空白处键盘是否隐藏
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on touch-down, and the event still goes to super afterwards, so views
        // receive the touch whether or not the keyboard is hidden.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v!!.windowToken)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 是否隐藏键盘
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // Builds the EditText's rectangle in window coordinates and returns true when the touch
        // falls outside it. Example: left 100, top 200, width 300, height 50 give right 400 and
        // bottom 250; a touch at (150, 220) keeps the keyboard and one at (150, 300) hides it. The
        // comparisons are strict, so a touch exactly on the border counts as outside.
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
// 如果焦点不是EditText则忽略
        return false
    }

    /**
     * 隐藏键盘
     */
    private fun hideSoftInput(token: IBinder?) {
        // A null token skips the call; HIDE_NOT_ALWAYS hides the keyboard unless it was forced
        // open.
        if (token != null) {
            val im = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
