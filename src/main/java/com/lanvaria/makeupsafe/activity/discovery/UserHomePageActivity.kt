/*
 * Shows one user's profile page: a header with their profile details and follow controls, and
 * below it a two-column staggered list of their articles with pull-to-refresh and paging. onCreate
 * must run initView, initData and initEvent in that order, since the refresh fired in initData and
 * the click handlers in initEvent both use the adapters and header views that initView builds.
 * refreshData loads the profile and the first page, resets page to 1 and replaces both
 * userArticalList and the recommended-user list. loadMoreData appends the following pages. The
 * follow button toggles the relation on the server and flips isFavorite locally, and the arrow
 * button opens a popup of recommended users that can be reloaded.
 */
package com.lanvaria.makeupsafe.activity.discovery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import com.bumptech.glide.Glide
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.makeramen.roundedimageview.RoundedImageView
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.adapter.DiscoverChangeFollowListAdapter
import com.lanvaria.makeupsafe.adapter.UserArticalListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.DiscoveryChangeFollowListModel
import com.lanvaria.makeupsafe.model.UserArticalListModel
import com.lanvaria.makeupsafe.model.UserHomePageModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.CommonPopupWindow
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_user_home_page.*
import kotlinx.android.synthetic.main.view_header_user_home_page.*

class UserHomePageActivity : BaseNewActivity() {

    override fun getActivity(): Activity {
        return this
    }

    lateinit var userArticalListAdapter: UserArticalListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var discoveryChangeFollowListAdapter: DiscoverChangeFollowListAdapter
    // Backing list for the article adapter: refreshData clears and refills it, loadMoreData
    // appends to it, and both then hand it to setDataList.
    var userArticalList: ArrayList<UserArticalListModel.Result.Article> = arrayListOf()
    // Recommended users shown in the popup; refreshData and the popup's change button both replace
    // its contents in place and notify discoveryChangeFollowListAdapter, which the popup list
    // reuses.
    var discoveryChangeFollowList: ArrayList<DiscoveryChangeFollowListModel.Result.RecommendUser> = arrayListOf()
    // One-based page index: refreshData sets it to 1, and loadMoreData raises it before each
    // request and lowers it again if that request fails.
    var page: Int = 1

    // Id of the profile being shown, taken from the launching intent; every request sends it, and
    // it is passed on to the fans and follows screens.
    var to_user_id: String = ""

    // Inflated on its own and added as the list adapter's header, so the profile section scrolls
    // together with the articles; the header fields below are looked up on this view.
    lateinit var viewHeader: View
    lateinit var empty_view: LinearLayout
    lateinit var llytRoot: LinearLayout
    lateinit var llytBack: LinearLayout
    lateinit var llytTaFans: LinearLayout
    lateinit var llytTaFollows: LinearLayout
    lateinit var btnFollow: Button
    lateinit var btnArrow: LinearLayout
    lateinit var imgArrow: ImageView

    lateinit var popChangeFollow: CommonPopupWindow

    // Whether the signed-in user follows this profile; it is set from the refresh response,
    // flipped after each successful follow toggle, and decides the follow button's text.
    var isFavorite: Boolean = false

    lateinit var imgHeadPic: RoundedImageView

    var isShowChange = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_home_page)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // The caller must supply the "to_user_id" extra; everything else on the page is keyed on
        // it.
        to_user_id = intent.getStringExtra("to_user_id")
        viewHeader = LayoutInflater.from(context).inflate(R.layout.view_header_user_home_page, null);
        empty_view = viewHeader.findViewById<LinearLayout>(R.id.empty_view)
        llytRoot = viewHeader.findViewById<LinearLayout>(R.id.llytRoot)
        // The header layout uses ids named for one's own lists, and they are bound here to the
        // fields for this user's follows and fans.
        llytTaFollows = viewHeader.findViewById<LinearLayout>(R.id.llytMyFollows)
        llytBack = viewHeader.findViewById<LinearLayout>(R.id.llytBack)
        imgArrow = viewHeader.findViewById(R.id.imgArrow)
        btnFollow = viewHeader.findViewById<Button>(R.id.btnFollow)
        btnArrow = viewHeader.findViewById<LinearLayout>(R.id.btnArrow)
        llytTaFans = viewHeader.findViewById<LinearLayout>(R.id.llytMyFans)
        imgHeadPic = viewHeader.findViewById<RoundedImageView>(R.id.imgHeadPic)
        mImmersionBar.titleBar(llytRoot)
        // On one's own profile the follow button and the recommendations arrow are hidden, so
        // neither click handler can be reached.
        if (to_user_id == MyApplication.myPreferences.userId) {
            btnFollow.visibility = View.GONE
            btnArrow.visibility = View.GONE
        } else {
            btnFollow.visibility = View.VISIBLE
            btnArrow.visibility = View.VISIBLE
        }
        discoveryChangeFollowListAdapter = DiscoverChangeFollowListAdapter(discoveryChangeFollowList, context)
        userArticalListAdapter = UserArticalListAdapter(userArticalList, context)
        // Wrapping the article adapter lets the profile header take the first row of the list
        // ahead of the articles.
        lRecyclerViewAdapter = LRecyclerViewAdapter(userArticalListAdapter)
        lRecyclerViewAdapter.addHeaderView(viewHeader)
        rcylDiscoveryArticalList.setRefreshHeader(LRefreshHeader(context));
        // Two columns, filled in a staggered vertical layout.
        rcylDiscoveryArticalList.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rcylDiscoveryArticalList.adapter = lRecyclerViewAdapter
        // The popup is built once; its inner views are looked up and configured each time the
        // arrow opens it.
        popChangeFollow = CommonPopupWindow(context, R.layout.view_header_follow_change)
    }

    override fun initData() {

        rcylDiscoveryArticalList.setOnRefreshListener {
            refreshData()
        }

        rcylDiscoveryArticalList.setOnLoadMoreListener {
            loadMoreData()
        }
        // The initial load goes through the refresh listener, so the first page comes from
        // refreshData and not from loadMoreData.
        rcylDiscoveryArticalList.refresh()
    }

    private fun loadMoreData() {
        // Incremented before the request, so right after a refresh the first load-more asks for
        // pageIndex 2.
        page++
        OkGo.get<UserArticalListModel>(AgentUtils.getServiceUrl("/user/userInfoMore.ashx"))
                .params("user_id", MyApplication.myPreferences.userId)
                .params("to_user_id", to_user_id)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<UserArticalListModel>(UserArticalListModel::class.java) {
                    override fun onSuccess(response: Response<UserArticalListModel>?) {
                        if (response == null || response.body() == null)
                            return
                        else {
                            // Rows are appended only on an "ok" reply with articles; in every
                            // other case the list stays as it was, but setDataList and
                            // refreshComplete still run so the loading footer stops.
                            if (response.body().success == "ok" && response.body().result.article_list.size > 0)
                                userArticalList.addAll(response.body().result.article_list)
                            userArticalListAdapter.setDataList(userArticalList)
                            // The 10 is passed to the list as the page size; it matches the
                            // threshold refreshData uses for setNoMore.
                            rcylDiscoveryArticalList.refreshComplete(10)
                        }
                    }

                    override fun onError(response: Response<UserArticalListModel>?) {
                        super.onError(response)
                        // Undoes the increment, so the next scroll to the bottom asks for the same
                        // page again.
                        page--
                        rcylDiscoveryArticalList.refreshComplete(10)

                    }
                })
    }

    private fun refreshData() {
        // a refresh reloads the first page, so paging starts over
        page = 1
        // One call returns the profile details, the first page of articles and the recommended
        // users together.
        OkGo.get<UserHomePageModel>(AgentUtils.getServiceUrl("/user/userInfo.ashx"))
                .params("login_user_id", MyApplication.myPreferences.userId)
                .params("to_user_id", to_user_id)
                .execute(object : JsonCallBack<UserHomePageModel>(UserHomePageModel::class.java) {
                    override fun onSuccess(response: Response<UserHomePageModel>?) {
                        if (response == null || response.body() == null)
                            return
                        else {
                            // The list is cleared before success is checked, so a non-ok reply
                            // leaves the article list empty with the empty view shown.
                            userArticalList.clear()
                            var result = response.body().result
                            if (response.body().success == "ok") {
                                // recordCount is the user's total article count, not the size of
                                // this page.
                                txtArticalNum.text = "所有点滴（" + result.recordCount + "条）"
                                if (result.article_list.size > 0) {
                                    // Each article of the profile response is copied field by
                                    // field into the type the article adapter holds, so both
                                    // endpoints can fill the same list.
                                    for (i in 0..result.article_list.size - 1) {
                                        var listModel = UserArticalListModel.Result.Article(
                                                result.article_list.get(i).article_id,
                                                result.article_list.get(i).article_info,
                                                result.article_list.get(i).headimgurl,
                                                result.article_list.get(i).image_url,
                                                result.article_list.get(i).nickname,
                                                result.article_list.get(i).pageviews)
                                        userArticalList.add(listModel)
                                    }
                                    empty_view.visibility = View.GONE
                                } else {
                                    empty_view.visibility = View.VISIBLE
                                }
                                // The recommended users are replaced from this response as well,
                                // so the popup shows fresh entries after each refresh.
                                discoveryChangeFollowList.clear()
                                for (i in 0..result.recommend_user_list.size - 1) {
                                    var discoveryChangeFollowModel = DiscoveryChangeFollowListModel.Result.RecommendUser(
                                            result.recommend_user_list.get(i).headimgurl,
                                            result.recommend_user_list.get(i).nickname,
                                            result.recommend_user_list.get(i).tags,
                                            result.recommend_user_list.get(i).user_id)
                                    discoveryChangeFollowList.add(discoveryChangeFollowModel)
                                }
                                discoveryChangeFollowListAdapter.notifyDataSetChanged()
                            } else {
                                empty_view.visibility = View.VISIBLE
                            }
                            // The server reports the follow state as 1 for followed; any other
                            // value is treated as not followed.
                            if (result.isFavorite == 1) {
                                btnFollow.text = "已关注"
                                isFavorite = true
                            } else {
                                btnFollow.text = "关注"
                                isFavorite = false
                            }

                            Glide.with(context).load(result.headimgurl).apply(AgentUtils.GlidePlaceHolder()).into(imgHeadPic)
                            // With no album image, the buttons get the light pink background and a
                            // default album picture; otherwise the album is loaded and the buttons
                            // use the stronger pink.
                            if (result.album.length == 0) {
                                btnFollow.setBackgroundResource(R.drawable.shape_btn_pink_light_14)
                                btnArrow.setBackgroundResource(R.drawable.shape_btn_pink_light_14)
                                imgAlbum.setImageResource(R.drawable.bg_user_album)
                            } else {
                                btnFollow.setBackgroundResource(R.drawable.shape_btn_pink_14)
                                btnArrow.setBackgroundResource(R.drawable.shape_btn_pink_14)
                                Glide.with(context).load(result.album).apply(AgentUtils.GlidePlaceHolder()).into(imgAlbum)
                            }
                            txtNickName.text = result.nickname
                            txtDescribe.text = result.describe
                            // 1 and 2 pick the gender icons; any other value leaves the icon as
                            // the layout set it.
                            when (result.sex) {
                                1 -> imgGender.setImageResource(R.mipmap.ic_filter_boy)
                                2 -> imgGender.setImageResource(R.mipmap.ic_filter_girl)
                            }
                            // The region and its following space are left out when region is
                            // empty, e.g. giving just the registration time followed by the
                            // joining text.
                            if (result.region.length == 0)
                                txtRegionTime.text = result.register_time + "加入 妆研safe"
                            else
                                txtRegionTime.text = result.region + " " + result.register_time + "加入 妆研safe"
                            txtMyFans.text = result.fans_count.toString()
                            txtMyFollow.text = result.follow_count.toString()
                            userArticalListAdapter.setDataList(userArticalList)
                            rcylDiscoveryArticalList.refreshComplete(10)
                            // Fewer than 10 articles in total means there is no second page; for
                            // example, with a recordCount of 7 the list is marked as having no
                            // more, so load-more will not fire.
                            if (response.body().result.recordCount < 10) rcylDiscoveryArticalList.setNoMore(true)
                        }
                    }

                    // On failure only the refreshing state ends; whatever the list and header
                    // already showed stays in place.
                    override fun onError(response: Response<UserHomePageModel>?) {
                        super.onError(response)
                        rcylDiscoveryArticalList.refreshComplete(10)
                    }
                })
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
        // The fans and follows rows open the same screen, told apart only by the "listType" extra.
        llytTaFans.setOnClickListener {
            var intent = Intent()
            intent.setClass(this@UserHomePageActivity, TaFansListActivity::class.java)
            intent.putExtra("listType", "fans")
            intent.putExtra("to_user_id", to_user_id)
            startActivity(intent)
        }
        llytTaFollows.setOnClickListener {
            var intent = Intent()
            intent.setClass(this@UserHomePageActivity, TaFansListActivity::class.java)
            intent.putExtra("listType", "follow")
            intent.putExtra("to_user_id", to_user_id)
            startActivity(intent)
        }
        // The same endpoint both follows and unfollows; after an "ok" reply the button simply
        // flips from the current isFavorite, so the local state must match the server's.
        btnFollow.setOnClickListener {
            if (AgentUtils.isLogin()) {
                OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/i/modifyFollow.ashx"))
                        .params("user_id", MyApplication.myPreferences.userId)
                        .params("r_user_id", to_user_id)
                        .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                            override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                                if (response == null)
                                    return
                                else {
                                    // A non-ok reply leaves the follow state untouched and shows
                                    // the server's message instead.
                                    if (response.body().success == "ok") {
                                        if (isFavorite) {
                                            btnFollow.text = "关注"
                                            isFavorite = false
                                        } else {
                                            btnFollow.text = "已关注"
                                            isFavorite = true
                                        }
                                    } else {
                                        showShortToast(response.body().msg)
                                    }
                                }
                            }

                            override fun onError(response: Response<CommonSuccessMsgModel>?) {
                                super.onError(response)
                            }
                        })
            } else {
                // A signed-out user is sent to the login screen instead of posting the request.
                toActivity(LoginActivity.createIntent(context))
            }
        }
        btnArrow.setOnClickListener {
            // The arrow toggles the popup, and its icon points up while the popup is open and down
            // while it is closed.
            if (popChangeFollow.isShowing) {
                popChangeFollow.dismiss()
                imgArrow.setImageResource(R.mipmap.ic_treehole_recording_hide)
            } else {
                imgArrow.setImageResource(R.mipmap.ic_treehole_recording_hide_up)
                // The popup drops down 5 dp below the arrow button.
                popChangeFollow.showAsDropDown(btnArrow, 0, AgentUtils.dpToPx(5, context))
                var rcylChangeFollowList: RecyclerView = popChangeFollow.contentView.findViewById(R.id.rcylChangeFollowList)
                var llytChangeFollow: LinearLayout = popChangeFollow.contentView.findViewById(R.id.llytChangeFollow)
                var imgRfresh: ImageView = popChangeFollow.contentView.findViewById<ImageView>(R.id.imgRfresh)
                var lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                lp.setMargins(AgentUtils.dpToPx(14, context), 0, AgentUtils.dpToPx(14, context), 0)
                imgRfresh.setColorFilter(AgentUtils.getThemeColorDark(context))
                // The popup's list is a horizontal row bound to the same adapter and data that
                // refreshData fills, so it shows the users from the last refresh straight away.
                rcylChangeFollowList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                rcylChangeFollowList.adapter = discoveryChangeFollowListAdapter
                // The change button asks for the next batch of recommended users for this profile;
                // on an "ok" reply the shared list is swapped in place, and the open popup updates
                // through the same adapter.
                llytChangeFollow.setOnClickListener {
                    OkGo.get<DiscoveryChangeFollowListModel>(AgentUtils.getServiceUrl("/user/recNextUserList.ashx"))
                            .params("to_user_id", to_user_id)
                            .params("login_user_id", MyApplication.myPreferences.userId)
                            .execute(object : JsonCallBack<DiscoveryChangeFollowListModel>(DiscoveryChangeFollowListModel::class.java) {
                                override fun onSuccess(response: Response<DiscoveryChangeFollowListModel>?) {
                                    if (response == null || response.body() == null)
                                        throw NullPointerException()
                                    else {
                                        if (response.body().success == "ok") {
                                            discoveryChangeFollowList.clear()
                                            discoveryChangeFollowList.addAll(response.body().result.recommend_user_list)
                                            discoveryChangeFollowListAdapter.notifyDataSetChanged()
                                        }
                                    }
                                }

                                override fun onFinish() {
                                    super.onFinish()
                                }
                            })
                }
            }
        }

        // Runs however the popup closes, including a touch outside it, so the arrow icon always
        // returns to its closed state.
        popChangeFollow.setOnDismissListener(PopupWindow.OnDismissListener {
            popChangeFollow.dismiss()
            imgArrow.setImageResource(R.mipmap.ic_treehole_recording_hide)
        })
    }
}
