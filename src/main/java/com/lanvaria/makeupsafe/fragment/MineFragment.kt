/*
 * Shows the current user's profile page: a separately inflated header with profile details,
 * counters and shortcut rows sits above a two-column staggered list of that user's articles. Each
 * resume triggers the list's refresh, which resets paging, fetches profile info plus the first
 * article page, and rebuilds both header and list; load-more then asks for later pages by
 * pageIndex and appends them. Tapping the change-cover row opens a bottom popup that starts a
 * single-image picker with a square crop; the chosen file is posted as the album cover and the
 * returned URL is shown. onActivityCreated must run initView before initData and initEvent, since
 * both attach listeners to views bound there.
 */
package com.lanvaria.makeupsafe.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.barlibrary.ImmersionBar
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.account.PersonalInfoActivity
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.mine.MyCollectionActivity
import com.lanvaria.makeupsafe.activity.mine.MyFansFollowsActivity
import com.lanvaria.makeupsafe.activity.mine.SettingActivity
import com.lanvaria.makeupsafe.activity.mine.ThemeActivity
import com.lanvaria.makeupsafe.adapter.BgNoDataAdapter
import com.lanvaria.makeupsafe.adapter.MyArticalListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MineFragmentInfoModel
import com.lanvaria.makeupsafe.model.MyArticalModel
import com.lanvaria.makeupsafe.model.UploadAlbumImageModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.CommonPopupWindow
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import java.io.File

import kotlinx.android.synthetic.main.fragment_mine.*

import zuo.biao.library.base.BaseFragment

/**
 * The header widgets and adapters are built in onActivityCreated, not onCreateView, so the
 * lateinit fields below must not be read before that point.
 */
class MineFragment : BaseFragment() {

    /**
     * Inflated on its own rather than from fragment_mine and then added as the list's header, so
     * every header widget is found through this view.
     */
    lateinit var viewHeader: View
    lateinit var myArticalListAdapter: MyArticalListAdapter

    lateinit var llytProduct: LinearLayout
    lateinit var llytIngredient: LinearLayout
    lateinit var llytBrand: LinearLayout
    lateinit var llytArtical: LinearLayout
    lateinit var llytTitleBar: LinearLayout
    lateinit var txtRegionTime: TextView
    lateinit var txtNickName: TextView
    lateinit var txtDescribe: TextView
    lateinit var txtArticalNum: TextView
    lateinit var imgAlbum: ImageView
    /**
     * Page number of the last article page requested: refreshData sets it to 1 and loadMoreData
     * advances it.
     */
    var page: Int = 1
    /**
     * One list instance shared with MyArticalListAdapter: refresh clears and refills it in place,
     * and load-more appends to it.
     */
    var myArticalList: ArrayList<MyArticalModel.Result.Article> = ArrayList()
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    /**
     * Replaced by a new popup each time showPopupWindow runs; the click handlers read it when the
     * user taps a button.
     */
    private var popWindow: CommonPopupWindow? = null

    /**
     * Gets its single entry in initView and backs bgNoDataAdapter.
     */
    var bgNoDataList: ArrayList<String> = ArrayList()   //空白页
    lateinit var bgNoDataAdapter: BgNoDataAdapter
    lateinit var empty_view: LinearLayout
    lateinit var txtMyFans: TextView
    lateinit var txtMyFollow: TextView
    lateinit var imgGender: ImageView
    lateinit var llytChangeTheme: LinearLayout
    lateinit var imgChangeTheme: ImageView

    /**
     * Holds the picker's last result and is overwritten on each successful pick.
     */
    private var selectList: List<LocalMedia> = ArrayList()

    lateinit var imgSetting: ImageView
    lateinit var llytSetting: LinearLayout
    lateinit var imgHeadPic: RoundedImageView
    lateinit var llytMyFans: LinearLayout
    lateinit var llytMyFollows: LinearLayout
    lateinit var llytChangeCover: LinearLayout


    /**
     * Only sets the layout here; binding views and starting requests wait for onActivityCreated,
     * when the activity context is available.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_mine)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Runs once per initView call, so the list gets one entry each time the view is built.
        bgNoDataList.add("0")
        // Inflated with a null parent because LRecyclerViewAdapter, not a ViewGroup here, places
        // it at the top of the list.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.view_header_mine_fragment, null)
        empty_view = viewHeader.findViewById(R.id.empty_view)
        llytProduct = viewHeader.findViewById(R.id.llytProduct)
        txtArticalNum = viewHeader.findViewById(R.id.txtArticalNum)
        txtRegionTime = viewHeader.findViewById(R.id.txtRegionTime)
        txtMyFollow = viewHeader.findViewById(R.id.txtMyFollow)
        txtNickName = viewHeader.findViewById(R.id.txtNickName)
        txtMyFans = viewHeader.findViewById(R.id.txtMyFans)
        txtDescribe = viewHeader.findViewById(R.id.txtDescribe)
        imgChangeTheme = viewHeader.findViewById(R.id.imgChangeTheme)
        imgAlbum = viewHeader.findViewById(R.id.imgAlbum)
        imgGender = viewHeader.findViewById(R.id.imgGender)
        imgSetting = viewHeader.findViewById(R.id.imgSetting)

        llytChangeTheme = viewHeader.findViewById(R.id.llytChangeTheme)
        llytSetting = viewHeader.findViewById(R.id.llytSetting)
        llytChangeCover = viewHeader.findViewById(R.id.llytChangeCover)

        llytProduct = viewHeader.findViewById(R.id.llytProduct)
        llytIngredient = viewHeader.findViewById(R.id.llytIngredient)
        llytBrand = viewHeader.findViewById(R.id.llytBrand)
        llytArtical = viewHeader.findViewById(R.id.llytArtical)
        llytMyFollows = viewHeader.findViewById(R.id.llytMyFollows)
        llytMyFans = viewHeader.findViewById(R.id.llytMyFans)

        imgHeadPic = viewHeader.findViewById(R.id.imgHeadPic)

        llytTitleBar = viewHeader.findViewById(R.id.llytTitleBar)

        // Pads the title bar for the immersive status bar.
        ImmersionBar.with(context).titleBar(llytTitleBar)

        // The inner adapter renders articles, and the wrapping LRecyclerViewAdapter adds the
        // header and the refresh and load-more behaviour.
        myArticalListAdapter = MyArticalListAdapter(myArticalList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(myArticalListAdapter)

        bgNoDataAdapter = BgNoDataAdapter(bgNoDataList, context)
        bgNoDataAdapter.dataList = bgNoDataList

        // Registered as a header, it scrolls with the articles as the list's first item.
        lRecyclerViewAdapter.addHeaderView(viewHeader)

        rcylMyArticalList.setRefreshHeader(LRefreshHeader(context))
        // Two vertical columns; item heights may differ, which is why gaps can appear.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        //不自动处理间隙，滚动状态变化时重新分配各列位置
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        rcylMyArticalList.setLayoutManager(layoutManager);
        rcylMyArticalList.setAdapter(lRecyclerViewAdapter);

        rcylMyArticalList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                layoutManager.invalidateSpanAssignments()
            }
        })

    }

    /**
     * Refreshing here reloads profile data and page 1 of articles every time the fragment comes
     * back to the front, for example after editing personal info.
     */
    override fun onResume() {
        super.onResume()
        rcylMyArticalList.refresh()
    }

    /**
     * Only wires listeners; no request starts here, because the first load comes from the refresh
     * in onResume.
     */
    override fun initData() {

        rcylMyArticalList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }

        })

        rcylMyArticalList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })

    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // page is advanced before the request and rolled back on an error or a non-"ok" reply, so
        // the failed page is asked for again. After a refresh (page 1), the first load-more asks
        // for pageIndex 2.
        page = page + 1

        // The reply is parsed into MyArticalModel; the user is identified by the stored userId and
        // the page by page.
        OkGo.get<MyArticalModel>(AgentUtils.getServiceUrl("/i/userInfoMore.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<MyArticalModel>(MyArticalModel::class.java) {
                    override fun onSuccess(response: Response<MyArticalModel>?) {
                        if (response != null && response.body() != null) {

                            // Only a non-empty "ok" page is appended; the same list instance is
                            // then set on the adapter again.
                            if (response.body().success == "ok" && response.body().result.article_list.size > 0) {
                                myArticalList.addAll(response.body().result.article_list)
                                myArticalListAdapter.dataList = myArticalList
                            } else if (response.body().success == "ok") {
                                // An empty page is past the last one: no more load-more until the
                                // next refresh.
                                rcylMyArticalList.setNoMore(true)
                            } else {
                                // Neither an appended page nor an empty one, so roll back and let
                                // the next load-more retry the same page.
                                page--
                            }

                        }

                    }

                    override fun onError(response: Response<MyArticalModel>?) {
                        super.onError(response)
                        page--
                    }

                    // Runs after both success and error, so the load-more footer always stops.
                    override fun onFinish() {
                        super.onFinish()
                        // The 10 passed here matches the recordCount threshold used in
                        // refreshData.
                        rcylMyArticalList.refreshComplete(10)
                    }

                })

    }

    /**
     * 刷新
     */
    private fun refreshData() {

        // Reset before the request and not restored if it fails, so paging always starts over from
        // page 1.
        page = 1

        OkGo.get<MineFragmentInfoModel>(AgentUtils.getServiceUrl("/i/userInfo.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MineFragmentInfoModel>(MineFragmentInfoModel::class.java) {
                    override fun onSuccess(response: Response<MineFragmentInfoModel>?) {
                        // The user left the screen before the reply came: nothing to show it in.
                        if (activity == null) return
                        if (response != null && response.body() != null) {
                            // The list is cleared on any non-null reply, including one whose
                            // success is not "ok", and the adapter is told at once.
                            myArticalList.clear()
                            // Clearing and notifying first keeps the adapter from holding stale
                            // positions while the list is refilled.
                            myArticalListAdapter.notifyDataSetChanged()

                            val result = response.body().result
                            if (response.body().success == "ok") {
                                if (result.article_list.size > 0) {

                                    // Each article from the profile reply is copied field by field
                                    // into the list's own MyArticalModel.Result.Article type, so
                                    // both refresh and load-more fill one element type.
                                    result.article_list.indices.forEach {

                                        val article = result.article_list[it]
                                        val listModel = MyArticalModel.Result.Article(article.article_id,
                                                article.article_info, article.headimgurl, article.image_url,
                                                article.nickname, article.pageviews)
                                        myArticalList.add(listModel)

                                    }

                                    // Notifies the inner adapter for every filled position, then
                                    // hides the empty view inside the header.
                                    myArticalListAdapter.notifyItemRangeChanged(0, myArticalList.size)
                                    myArticalListAdapter.dataList = myArticalList
                                    empty_view.visibility = View.GONE
                                } else {
                                    // An "ok" reply with no articles shows the header's empty view
                                    // in place of list items.
                                    empty_view.visibility = View.VISIBLE
                                }

                                // The count comes from recordCount, not from the list size:
                                // recordCount 12 gives "我的发布(12条)".
                                txtArticalNum.text = "我的发布" + "(" + response.body().result.recordCount + "条)"

                                // The avatar URL is read from stored preferences, not from this
                                // reply.
                                Glide.with(context)
                                        .load(MyApplication.myPreferences.headImgUrl)
                                        .apply(AgentUtils.GlidePlaceHolder())
                                        .into(imgHeadPic)

                                // An empty album string falls back to the bundled cover drawable
                                // instead of loading a URL.
                                if (result.album.isNotEmpty()) {
                                    Glide.with(context)
                                            .load(result.album)
                                            .apply(AgentUtils.GlidePlaceHolder())
                                            .into(imgAlbum)
                                } else {
                                    imgAlbum.setImageResource(R.drawable.bg_user_album)
                                }

                                txtNickName.text = result.nickname
                                txtDescribe.text = result.describe

                                imgGender.visibility = View.VISIBLE

                                // sex 1 shows the boy icon and 2 the girl icon; any other value
                                // leaves the icon visible with whatever image it already had.
                                when (result.sex) {
                                    1 -> imgGender.setImageResource(R.mipmap.ic_filter_boy)
                                    2 -> imgGender.setImageResource(R.mipmap.ic_filter_girl)
                                }

                                // Without a region the line is register_time followed by "加入 " and
                                // the app name; with one, region and "·" come first.
                                if (result.region.isEmpty()) {
                                    txtRegionTime.text = result.register_time + "加入 " + resources.getString(R.string.app_name)
                                } else {
                                    txtRegionTime.text = result.region + "·" + result.register_time + "加入 " + resources.getString(R.string.app_name)
                                }
                                txtMyFans.text = result.my_fans.toString()
                                txtMyFollow.text = result.my_follow.toString()

                                // Fewer than 10 records in total means no second page: recordCount
                                // 7 turns load-more off, while 25 leaves it on, so load-more asks
                                // for pageIndex 2.
                                if (response.body().result.recordCount < 10) {
                                    rcylMyArticalList.setNoMore(true)
                                }

                            } else {
                                // A non-"ok" reply resets the header to a blank profile; the
                                // article list was already cleared above.
                                txtNickName.text = ""
                                txtDescribe.text = ""
                                txtMyFans.text = "0"
                                txtMyFollow.text = "0"

                                imgGender.visibility = View.GONE

                                txtArticalNum.text = "我的发布(0条)"
                                empty_view.visibility = View.VISIBLE
                            }

                        }

                    }

                    // A failed request leaves the header and list as they were; onFinish still
                    // stops the refresh indicator.
                    override fun onError(response: Response<MineFragmentInfoModel>?) {
                        super.onError(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        rcylMyArticalList.refreshComplete(10)
                    }

                })

    }

    override fun initEvent() {
        llytChangeCover.setOnClickListener {
            // llytRoot comes from fragment_mine and only anchors the popup at the bottom of the
            // screen.
            showPopupWindow(llytRoot)
        }

        imgHeadPic.setOnClickListener {
            // An empty stored userId means nobody is signed in, so the avatar opens login instead
            // of the personal info screen.
            if (MyApplication.myPreferences.userId.isEmpty()) {
                toActivity(LoginActivity.createIntent(context))
            } else {
                val intent = Intent()
                intent.setClass(context, PersonalInfoActivity::class.java)
                startActivity(intent)
            }

        }

        llytSetting.setOnClickListener { context.toActivity(SettingActivity.createIntent(context)) }

        llytChangeTheme.setOnClickListener { context.toActivity(ThemeActivity.createIntent(context)) }

        // The four collection rows all open MyCollectionActivity and differ only in current_page:
        // 0 product, 1 ingredient, 2 brand, 3 article.
        llytProduct.setOnClickListener {

            val intent = Intent()
            intent.setClass(context, MyCollectionActivity::class.java)
            intent.putExtra("current_page", 0)
            startActivity(intent)

        }

        llytIngredient.setOnClickListener {

            val intent = Intent()
            intent.setClass(context, MyCollectionActivity::class.java)
            intent.putExtra("current_page", 1)
            startActivity(intent)

        }

        llytBrand.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, MyCollectionActivity::class.java)
            intent.putExtra("current_page", 2)
            startActivity(intent)

        }

        llytArtical.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, MyCollectionActivity::class.java)
            intent.putExtra("current_page", 3)
            startActivity(intent)

        }

        // Fans and follows share MyFansFollowsActivity; list_type "fans" or "follows" selects the
        // list.
        llytMyFans.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, MyFansFollowsActivity::class.java)
            intent.putExtra("list_type", "fans")
            startActivity(intent)
        }

        llytMyFollows.setOnClickListener {

            val intent = Intent()
            intent.setClass(context, MyFansFollowsActivity::class.java)
            intent.putExtra("list_type", "follows")
            startActivity(intent)
        }

    }

    /**
     * show popUpwindow
     */
    private fun showPopupWindow(parent: View) {
        // A new popup is built on every tap, so its buttons are wired again each time.
        popWindow = CommonPopupWindow(context, R.layout.pop_up_change_cover)

        val btnChangeCover = popWindow!!.contentView.findViewById<Button>(R.id.btnChangeCover)
        val btnCancel = popWindow!!.contentView.findViewById<Button>(R.id.btnCancel)

        btnCancel.setOnClickListener {
            popWindow!!.dismiss()
        }

        // The picker starts before the popup closes; its result comes back later through
        // onActivityResult.
        btnChangeCover.setOnClickListener {
            selectPhoto("photo")
            popWindow!!.dismiss()
        }

        popWindow!!.animationStyle = android.R.style.Animation_InputMethod
        popWindow!!.showAtLocation(parent, Gravity.BOTTOM, 0, 0)

        // Dims the whole activity window to half opacity while the popup is up; the dismiss
        // listener restores full opacity however the popup closes, whether by a button or
        // otherwise.
        val window = context.window
        val lp = window.getAttributes()
        lp.alpha = 0.5f
        window.attributes = lp

        popWindow!!.setOnDismissListener {

            val window = context.window
            val lp = window.getAttributes()
            lp.alpha = 1.0f
            window.attributes = lp


        }

    }

    /**
     * 弹出的对话框
     */
    private fun initPop(view: View?) {
        // Wires the same two buttons as showPopupWindow but on a given view; both handlers
        // dereference popWindow, so it must be set before any click.
        val btnChangeCover = view!!.findViewById<Button>(R.id.btnChangeCover)
        val btnCancel = view.findViewById<Button>(R.id.btnCancel)

        btnCancel.setOnClickListener {
            popWindow!!.dismiss()
        }

        btnChangeCover.setOnClickListener {
            selectPhoto("photo")
            popWindow!!.dismiss()
        }

    }

    /**
     * take Photo
     */
    private fun selectPhoto(s: String) {
        // Started from the fragment, so the result reaches this fragment's onActivityResult under
        // CHOOSE_REQUEST. Single image from the gallery or camera, cropped 1:1 with a fixed frame
        // to 360x360, then compressed.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .enableCrop(true)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(1, 1)    //比例 1:1 3:4 3:2 16:9
                .freeStyleCropEnabled(false)//裁剪框是否可拖拽
                .isDragFrame(true)
                .minimumCompressSize(100)
                .cropWH(360, 360)
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * Only an OK result for CHOOSE_REQUEST is acted on; a cancelled pick does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // Returns a list even in single mode, so the upload code handles each entry.
                    selectList = PictureSelector.obtainMultipleResult(data)
                    upLoadImages(selectList)
                }

            }
        }

    }

    /**
     * upload album cover
     */
    private fun upLoadImages(selectList: List<LocalMedia>) {

        // Each chosen image goes under the "file" key; in single mode that is one file.
        val upParams = HttpParams()


        for (it in selectList.indices) {
            // compressPath is used because the picker was set to compress its output.
            val image = File(selectList[it].compressPath)
            upParams.put("file", image)
        }

        OkGo.post<UploadAlbumImageModel>(AgentUtils.getServiceUrl("/setting/i/uploadAlbum.ashx"))
                .params(upParams)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : DialogCallback<UploadAlbumImageModel>(context, UploadAlbumImageModel::class.java) {
                    override fun onSuccess(response: Response<UploadAlbumImageModel>?) {
                        // The upload can finish after the fragment is detached, so there is no
                        // context left to load into.
                        if (activity == null) return
                        // On "ok" the new cover is loaded from the returned albumurl without a
                        // placeholder; any other reply leaves the current cover.
                        if (response != null && response.body().success == "ok") {
                            Glide.with(context)
                                    .load(response.body().result.albumurl)
                                    .into(imgAlbum)
                        }

                    }

                    override fun onError(response: Response<UploadAlbumImageModel>?) {
                        super.onError(response)
                    }

                    override fun onFinish() {
                        super.onFinish()

                    }

                })


    }

}
