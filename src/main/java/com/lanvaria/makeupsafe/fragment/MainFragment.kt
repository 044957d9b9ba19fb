/*
 * Drives a home screen built from two server calls: a header row inflated separately (a
 * five-column category grid, a horizontal brand list and two advert images) sits above a
 * two-column goods list inside an LRecyclerView. onActivityCreated runs initView, initData and
 * initEvent in that order, because initData starts the first load through the adapters built in
 * initView, and initEvent attaches callbacks to them. refreshData resets page to 1 and refills the
 * lists that the adapters share with the fragment. loadMoreData raises page and appends to the
 * goods list. EventBus events update the avatar and nickname or restart a refresh, and a QR scan
 * result returned through onActivityResult is looked up by scanBarCode, which opens a product
 * page.
 */
package com.lanvaria.makeupsafe.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity
import com.lanvaria.makeupsafe.activity.MainMenuNewActivity
import com.lanvaria.makeupsafe.activity.QRActivity
import com.lanvaria.makeupsafe.activity.account.ModifyNickNameActivity
import com.lanvaria.makeupsafe.activity.account.PersonalInfoActivity
import com.lanvaria.makeupsafe.activity.brand.ProductBrandListActivity
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.login.LoginPasswordWxActivity
import com.lanvaria.makeupsafe.activity.message.MessageActivity
import com.lanvaria.makeupsafe.activity.mine.DaySignActivity
import com.lanvaria.makeupsafe.activity.product.OriginCountryListActivity
import com.lanvaria.makeupsafe.activity.product.ProductDetailsActivity
import com.lanvaria.makeupsafe.activity.product.ProductSafeRankActivity
import com.lanvaria.makeupsafe.activity.search.SearchProductActivity
import com.lanvaria.makeupsafe.adapter.MainBrandListAdapter
import com.lanvaria.makeupsafe.adapter.MainCategoryListAdapter
import com.lanvaria.makeupsafe.adapter.MainEffectListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.PageIndexModel
import com.lanvaria.makeupsafe.model.PageIndexMoreModel
import com.lanvaria.makeupsafe.model.ScanBarCode
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zuo.biao.library.base.BaseFragment

/**
 * Most views are kept in lateinit fields assigned in initView, so any callback that touches them
 * must run after initView, which onActivityCreated guarantees.
 */
class MainFragment : BaseFragment() {


    /**
     * These header views belong to viewHeader, not the fragment layout, so initView finds them
     * through viewHeader rather than through view.
     */
    lateinit var rcylMainBrandList: RecyclerView
    lateinit var rcylEffectTagsList: RecyclerView
    lateinit var rlytBrand: RelativeLayout
    lateinit var imgBrandMore: ImageView
    /**
     * Each adapter is built on the same list instance held in the fields below, which is why
     * refreshData clears and refills those lists in place instead of replacing them.
     */
    lateinit var mainCategoryListAdapter: MainCategoryListAdapter
    lateinit var mainBrandListAdapter: MainBrandListAdapter
    lateinit var mainEffectListAdapter: MainEffectListAdapter
    lateinit var viewHeader: View
    lateinit var imgAdverPicOne: ImageView
    lateinit var imgAdverPicTwo: ImageView
    /**
     * Wraps mainEffectListAdapter and carries viewHeader as a header row, so the categories,
     * brands and adverts scroll together with the goods grid.
     */
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var imgProductMore: ImageView

    /**
     * Also passed whole as an intent extra when the second advert is tapped, so it holds whatever
     * the latest successful refresh delivered.
     */
    var mainCategoryList = ArrayList<PageIndexModel.Result.Category>()
    var mainBrandList = ArrayList<PageIndexModel.Result.Brand>()
    /**
     * Holds goods of one type for both paths: refreshData converts the first page into
     * PageIndexMoreModel goods, and loadMoreData appends later pages as they arrive.
     */
    var mainEffectList = ArrayList<PageIndexMoreModel.Result.Goods>()
    /**
     * Set to 1 by refreshData and raised before each loadMoreData request, so the first load-more
     * after a refresh asks for page 2, the next for page 3.
     */
    var page: Int = 1


    var effectId: String = ""
    /**
     * Filled from result.sign_image during a refresh and handed to DaySignActivity, so it keeps
     * its starting value until a refresh reports an image.
     */
    var signImageUrl: String = ""

    /**
     * Set in refreshData's onFinish, which runs after both success and error, so it means a
     * refresh attempt has ended, not that one succeeded.
     */
    var hasRefreshed = false

    /**
     * The view returned here is the one that later code reaches through view!!, so those calls
     * rely on this having run with fragment_main.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_main)
        return view
    }

    /**
     * The order matters: initData calls refresh(), which reaches refreshData and the adapters
     * created in initView, and initEvent sets a callback on mainCategoryListAdapter and clicks on
     * header views that exist only after initView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Inflated with no parent because the header is attached later through
        // lRecyclerViewAdapter.addHeaderView, not added to any layout here.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.view_header_main_fragment, null)
        rcylMainBrandList = viewHeader.findViewById(R.id.rcylMainBrandList)
        rcylEffectTagsList = viewHeader.findViewById(R.id.rcylEffectTagsList)
        imgBrandMore = viewHeader.findViewById(R.id.imgBrandMore)
        imgAdverPicOne = viewHeader.findViewById(R.id.imgAdverPicOne)
        imgAdverPicTwo = viewHeader.findViewById(R.id.imgAdverPicTwo)
        imgProductMore = viewHeader.findViewById(R.id.imgProductMore)
        rlytBrand = viewHeader.findViewById(R.id.rlytBrand)

        view!!.findViewById<RelativeLayout>(R.id.llytRightButton).setBackgroundResource(R.drawable.bg_user_album)
        view!!.findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundResource(R.drawable.bg_user_album)
        // ImmersionBar's titleBar adjusts llytRightButton for the status bar height, so the title
        // area is not drawn under the status bar.
        ImmersionBar.with(context).titleBar(view!!.findViewById<RelativeLayout>(R.id.llytRightButton))

        mainCategoryListAdapter = MainCategoryListAdapter(mainCategoryList, context)
        view!!.findViewById<RecyclerView>(R.id.rcylCategoryList).adapter = mainCategoryListAdapter
        // Five columns means categories fill rows of five; for example, ten categories make two
        // full rows.
        view!!.findViewById<RecyclerView>(R.id.rcylCategoryList).layoutManager = GridLayoutManager(context, 5)

        mainBrandListAdapter = MainBrandListAdapter(mainBrandList, context)
        rcylMainBrandList.adapter = mainBrandListAdapter
        rcylMainBrandList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)


        mainEffectListAdapter = MainEffectListAdapter(mainEffectList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(mainEffectListAdapter)
        // Adding the header makes viewHeader the first row of the goods list, ahead of every goods
        // item.
        lRecyclerViewAdapter.addHeaderView(viewHeader)

        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).setRefreshHeader(LRefreshHeader(context))
        // Goods are laid out two per row; for example, seven goods take four rows, the last
        // holding one item.
        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).setLayoutManager(GridLayoutManager(activity, 2))
        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).adapter = lRecyclerViewAdapter



        // The small nickname and avatar appear only while scrolling down past 34dp and disappear
        // only at scrollY 0. For example, scrolling up from 100 to 20 skips the first branch (20
        // is not above 100) and is not zero, so they stay visible.
        view!!.findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                if (scrollY > oldScrollY) {
                    if (scrollY > AgentUtils.dpToPx(34, context)) {
                        view!!.findViewById<TextView>(R.id.txtNickNameSmall).visibility = View.VISIBLE
                        view!!.findViewById<RoundedImageView>(R.id.imgHeadPicSmall).visibility = View.VISIBLE

                    }

                }


                if (scrollY == 0) {

                    view!!.findViewById<TextView>(R.id.txtNickNameSmall).visibility = View.GONE
                    view!!.findViewById<RoundedImageView>(R.id.imgHeadPicSmall).visibility = View.GONE

                }

                // The bottom is reached when scrollY equals the child's height minus the
                // scroller's height; for example, a 3000px child in an 1800px scroller triggers
                // loadMoreData at scrollY 1200.
                val touchview = v!!.getChildAt(0)

                //当触底的时候，自动加载下一页
                if (scrollY == (touchview.measuredHeight - v.measuredHeight)) {

                    loadMoreData()
                }
            }
        })
    }

    override fun initData() {
        // Registration lasts until onDestroy, where it is undone; the three @Subscribe methods
        // below receive events on the main thread while registered.
        EventBus.getDefault().register(this)

        // A pull-to-refresh and a load-more request from the list both end by calling
        // refreshComplete in their own request's onFinish.
        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })

        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })


        // Starts the first load programmatically; it reaches refreshData through the listener set
        // just above, so it must come after setOnRefreshListener.
        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).refresh()


    }

    /**
     * Posted when a category is tapped, carrying that category's id to any EventBus subscriber
     * elsewhere in the app.
     */
    data class CategoryIdEvent(
            var category_id: String
    )

    /**
     * Loads the new head picture URL into both the large and the small avatar, with the same
     * placeholder used in refreshData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(headUrl: PersonalInfoActivity.ChangeHeadPic) {

        Glide.with(context).load(headUrl.headPicUrl).apply(AgentUtils.GlidePlaceHolder()).into(view!!.findViewById<RoundedImageView>(R.id.imgHeadPic))
        Glide.with(context).load(headUrl.headPicUrl).apply(AgentUtils.GlidePlaceHolder()).into(view!!.findViewById<RoundedImageView>(R.id.imgHeadPicSmall))
    }

    /**
     * Updates both name labels with the new nickname; unlike refreshData, it does not write the
     * name to preferences.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(nickName: ModifyNickNameActivity.ChangeNickName) {
        view!!.findViewById<TextView>(R.id.txtUserName).text = nickName.nickName
        view!!.findViewById<TextView>(R.id.txtNickNameSmall).text = nickName.nickName

    }

    /**
     * Restarts the same refresh as the first load, so page goes back to 1 and every list is
     * rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(mainFresh: LoginPasswordWxActivity.MainFresh) {
        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).refresh()

    }


    /**
     * Unregisters in onDestroy to match the register call in initData, so events still reach the
     * fragment while it exists without a view.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called from both the scroll-to-bottom check and the LRecyclerView load-more listener. page
     * is raised before the request, user_id comes from preferences, terminal_no is the JPush
     * registration id, and new goods are appended to mainEffectList, which is then handed back to
     * the adapter through dataList.
     */
    private fun loadMoreData() {
        page++
        OkGo.get<PageIndexMoreModel>(AgentUtils.getServiceUrl("/pageIndexMore.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("pageIndex", page)
                .params("terminal_no", JPushInterface.getRegistrationID(context))
                .params("app_type", "2")
                .execute(object : JsonCallBack<PageIndexMoreModel>(PageIndexMoreModel::class.java) {
                    override fun onSuccess(response: Response<PageIndexMoreModel>?) {
                        if (response != null) {
                            if (response.body() != null) {
                                val result = response.body().result
                                mainEffectList.addAll(result.goods_list)
                                mainEffectListAdapter.dataList = mainEffectList

                            }
                        }

                    }

                    override fun onError(response: Response<PageIndexMoreModel>?) {
                        super.onError(response)
                    }

                    override fun onFinish() {
                        super.onFinish()

                        // Runs after success and after error, so the list's loading state ends
                        // either way; 10 is passed as the page size.
                        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).refreshComplete(10)
                    }

                })
    }

    /**
     * Resets page to 1 before asking for the first page, so a later loadMoreData continues from
     * page 2; the result is applied only when the body reports success "ok" and has a non-null
     * result.
     */
    private fun refreshData() {
        page = 1
        OkGo.get<PageIndexModel>(AgentUtils.getServiceUrl("/pageIndex.ashx"))
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("terminal_no", JPushInterface.getRegistrationID(context))
                .params("app_type", "2")
                .execute(object : JsonCallBack<PageIndexModel>(PageIndexModel::class.java) {
                    override fun onSuccess(response: Response<PageIndexModel>?) {

                        if (response != null) {
                            if (response.body() != null) {
                                if (response.body().success.equals("ok")) {
                                    if (!response.body().result.equals("")) {
                                        if (response.body().result != null) {
                                            val result = response.body().result
                                            if (result.date != null) {
                                                // The date is split on a literal dot, so a value of
                                                // the form A.B.C puts A in txtDate and "B.C" in
                                                // txtMonthYear.
                                                val dayMonthYear = result.date.split("\\.".toRegex())

                                                view!!.findViewById<TextView>(R.id.txtDate).text = dayMonthYear[0]
                                                view!!.findViewById<TextView>(R.id.txtMonthYear).text = dayMonthYear[1] + "." + dayMonthYear[2]

                                            }

                                            if (result.sign_image != null) {
                                                signImageUrl = result.sign_image
                                            }

                                            // Applies the theme type stored in preferences each
                                            // time a refresh succeeds.
                                            context.setTheme(MyApplication.getMyPreferences().themeType)





                                            // Clearing first means a null category_list leaves the
                                            // grid empty instead of showing the previous
                                            // categories; the same holds for brand_list below.
                                            mainCategoryList.clear()
                                            if (result.category_list != null) {
                                                mainCategoryList.addAll(result.category_list)
                                            }

                                            mainBrandList.clear()
                                            if (result.brand_list != null) {
                                                mainBrandList.addAll(result.brand_list)
                                            }

                                            mainCategoryListAdapter.notifyDataSetChanged()
                                            mainBrandListAdapter.notifyDataSetChanged()

                                            // The first advert image goes to imgAdverPicOne and
                                            // the second to imgAdverPicTwo, whose taps open the
                                            // origin-country and safety-rank screens.
                                            if (result.advert_list != null) {
                                                Glide.with(context).load(result.advert_list[0].image_url).into(imgAdverPicOne)
                                                Glide.with(context).load(result.advert_list[1].image_url).into(imgAdverPicTwo)
                                            }

                                            // When logged in, the nickname is also saved to
                                            // preferences; otherwise it is only displayed.
                                            if (result.nickname != null) {

                                                if (AgentUtils.isLogin()) {
                                                    MyApplication.getMyPreferences().nickName = result.nickname
                                                    view!!.findViewById<TextView>(R.id.txtUserName).text = result.nickname.toString()
                                                    view!!.findViewById<TextView>(R.id.txtNickNameSmall).text = result.nickname.toString()

                                                } else {
                                                    view!!.findViewById<TextView>(R.id.txtUserName).text = result.nickname
                                                    view!!.findViewById<TextView>(R.id.txtNickNameSmall).text = result.nickname
                                                }

                                            }

                                            // The head image URL is saved to preferences and
                                            // loaded into both the large and small avatars.
                                            if (result.headimgurl != null) {
                                                MyApplication.getMyPreferences().headImgUrl = result.headimgurl

                                                Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(view!!.findViewById<RoundedImageView>(R.id.imgHeadPic))
                                                Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(view!!.findViewById<RoundedImageView>(R.id.imgHeadPicSmall))
                                            }

                                            // The first page's goods carry pageviews and
                                            // safety_factor as strings; they are parsed into Int
                                            // and rebuilt as PageIndexMoreModel goods so refreshed
                                            // and appended items share one type. For example,
                                            // "120" becomes 120.
                                            mainEffectList.clear()
                                            if (result.goods_list != null) {
                                                var i = 0
                                                val goodsCount = result.goods_list.size
                                                while (i < goodsCount) {
                                                    val goods = response.body().result.goods_list[i]
                                                    val goodsModel = PageIndexMoreModel.Result.Goods(goods.goods_id, goods.goods_image, goods.goods_name, Integer.parseInt(goods.pageviews), Integer.parseInt(goods.safety_factor))
                                                    mainEffectList.add(goodsModel)
                                                    i++
                                                }

                                            }

                                            // After the list is rebuilt it is handed back to the
                                            // adapter, and lRecyclerViewAdapter is set on the list
                                            // again.
                                            mainEffectListAdapter.dataList = mainEffectList
                                            view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).adapter = lRecyclerViewAdapter



                                        }
                                    }
                                }

                            }
                        }
                    }

                    override fun onError(response: Response<PageIndexModel>?) {
                        super.onError(response)
                    }

                    // Runs after success or error: marks the attempt as finished and ends the
                    // refresh with the same page size of 10 as loadMoreData.
                    override fun onFinish() {
                        super.onFinish()
                        hasRefreshed = true

                        view!!.findViewById<LRecyclerView>(R.id.rcylEffectList).refreshComplete(10)

                    }
                })
    }

    /**
     * Opens CommonWebViewActivity with the page address under "url" and the heading under "title".
     */
    private fun loadWebView(title: String, url: String) {
        val intent = Intent()
        intent.setClass(context, CommonWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)
    }

    /**
     * Wires every tap on the screen; the casts to MainMenuNewActivity assume that activity hosts
     * this fragment, and selectFragment switches its tabs by index.
     */
    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.imgFakeSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadWebView("防伪查询", AgentConstants.getFAKESEARCH())
            }
        })

        // A logged-in user goes to tab 3, anyone else to the login screen; the same check is
        // repeated for txtUserName, imgHeadPicSmall and txtNickNameSmall.
        view!!.findViewById<RoundedImageView>(R.id.imgHeadPic).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (AgentUtils.isLogin()) {
                    (activity as MainMenuNewActivity).selectFragment(3)

                } else {
                    toActivity(LoginActivity.createIntent(context))

                }
            }
        })

        view!!.findViewById<TextView>(R.id.txtUserName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (AgentUtils.isLogin()) {
                    (activity as MainMenuNewActivity).selectFragment(3)

                } else {
                    toActivity(LoginActivity.createIntent(context))
                }
            }
        })

        view!!.findViewById<RoundedImageView>(R.id.imgHeadPicSmall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AgentUtils.isLogin()) {
                    (activity as MainMenuNewActivity).selectFragment(3)

                } else {
                    toActivity(LoginActivity.createIntent(context))
                }

            }
        })

        view!!.findViewById<TextView>(R.id.txtNickNameSmall).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (AgentUtils.isLogin()) {
                    (activity as MainMenuNewActivity).selectFragment(3)

                } else {
                    toActivity(LoginActivity.createIntent(context))
                }

            }
        })

        // Passes signImageUrl as "sign_image", so the image depends on whether a refresh has set
        // it yet.
        view!!.findViewById<LinearLayout>(R.id.llytDayTime).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(context, DaySignActivity::class.java)
                intent.putExtra("sign_image", signImageUrl)
                startActivity(intent)

            }
        })

        // A category tap switches to tab 1 and then posts CategoryIdEvent with that category's id.
        mainCategoryListAdapter.setItemCallback(object : MainCategoryListAdapter.OnItemClickListener {
            override fun OnItemClick(category_id: String) {
                (activity as MainMenuNewActivity).selectFragment(1)

                EventBus.getDefault().post(CategoryIdEvent(category_id))
            }
        })

        rlytBrand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(context, ProductBrandListActivity::class.java)
                startActivity(intent)

            }
        })

        view!!.findViewById<ImageView>(R.id.imgMessage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                context.toActivity(MessageActivity.createIntent(context))
            }
        })

        imgAdverPicOne.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent()
                intent.setClass(context, OriginCountryListActivity::class.java)
                startActivity(intent)
            }
        })

        imgAdverPicTwo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val intent = Intent()
                intent.setClass(context, ProductSafeRankActivity::class.java)
                // The key is spelled "categroryList", so the receiving screen must read that exact
                // key; the list goes through the Serializable overload because ArrayList is
                // Serializable.
                intent.putExtra("categroryList", mainCategoryList)
                startActivity(intent)
            }
        })

        view!!.findViewById<ImageView>(R.id.imgScan).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(context, QRActivity::class.java)
                // Request code 100 is the one onActivityResult checks before reading the scan
                // result.
                startActivityForResult(intent, 100)
            }
        })

        view!!.findViewById<ImageView>(R.id.imgSeach).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent()
                intent.setClass(context, SearchProductActivity::class.java)
                startActivity(intent)

            }

        })

        // Switches to tab 1 without posting a category, unlike a category tap.
        imgProductMore.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as MainMenuNewActivity).selectFragment(1)

            }

        })


    }

    /**
     * Acts only on request 100 with RESULT_OK, reading the scanned text from the
     * "RESULT_QRCODE_STRING" extra and passing it to scanBarCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100) {
            //返回的二维码信息

            if (resultCode == Activity.RESULT_OK) {
                val barCode = data!!.getStringExtra("RESULT_QRCODE_STRING")
                scanBarCode(barCode)
            }
        }
    }

    /**
     * Sends the barcode with user_id and the JPush id through DialogCallback. When success is
     * "ok", it opens ProductDetailsActivity with the returned goods_id and empty name and picture
     * extras; on error it shows the server's msg in a short toast when a body exists.
     */
    private fun scanBarCode(barCode: String) {
        OkGo.get<ScanBarCode>(AgentUtils.getServiceUrl("/scan/barcode.ashx"))
                .params("barcode", barCode)
                .params("user_id", MyApplication.getMyPreferences().userId)
                .params("terminal_no", JPushInterface.getRegistrationID(context))
                .execute(object : DialogCallback<ScanBarCode>(context, ScanBarCode::class.java) {
                    override fun onSuccess(response: Response<ScanBarCode>?) {
                        if (response != null) {
                            if (response.body().success.equals("ok")) {
                                val goodsId = response.body().result.goods_id
                                val intent = Intent()
                                intent.setClass(context, ProductDetailsActivity::class.java)
                                intent.putExtra("goodsId", goodsId)
                                intent.putExtra("goodsName", "")
                                intent.putExtra("goodsPic", "")
                                startActivity(intent)
                            }
                        }
                    }

                    override fun onError(response: Response<ScanBarCode>?) {
                        super.onError(response)
                        if (response != null && response.body() != null) {
                            showShortToast(response.body().msg)
                        }
                    }


                })

    }


}
