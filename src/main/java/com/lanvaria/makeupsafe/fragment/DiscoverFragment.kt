/*
 * Shows the discovery screen as a row of tabs over swipeable pages, one for each category. Once
 * the activity exists, the fragment styles the title bar for the status bar, then requests the
 * category list from the server. When the request succeeds, fixed local tags and the server
 * categories are merged into tagsList. When the request finishes, that list drives the pager
 * adapter, the custom tab views and their selection styling. The publish button opens the
 * publishing screen for logged-in users and the login screen otherwise.
 */
package com.lanvaria.makeupsafe.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.mine.PublishActivity
import com.lanvaria.makeupsafe.adapter.fragment.DiscoveryArticalListFragmentAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.DiscoveryListModel
import com.lanvaria.makeupsafe.utils.AgentConstants
import com.lanvaria.makeupsafe.utils.AgentUtils
import zuo.biao.library.base.BaseFragment

class DiscoverFragment : BaseFragment() {
    lateinit var discoveryArticalListFragmentAdapter: DiscoveryArticalListFragmentAdapter
    /**
     * Filled in the request's success callback and read in its finish callback. Each successful
     * load clears it first, so tags never pile up across reloads.
     */
    var tagsList = ArrayList<DiscoveryListModel.Result.Category>()
    /**
     * Reassigned to whichever tab is being styled or touched, so it never keeps state for a
     * particular tab.
     */
    var mTabHolder: TabHolder? = null
    var user_id: String = ""
    /**
     * Sent with the list request together with load_category and city_name, which default to 1 and
     * an empty string.
     */
    var category_id: String = "1"
    var page: Int = 1
    var load_category: Int = 1
    var city_name: String = ""
    var terminal_no: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The layout is set through BaseFragment, and the fragment's resulting view is returned.
        setContentView(R.layout.fragment_discover)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, because each step looks up views with findViewById.
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // Passes the top bar to ImmersionBar so the bar's layout is adjusted for an immersive
        // status bar.
        ImmersionBar.with(context)
            .titleBar(view.findViewById<RelativeLayout>(R.id.rlytRoot))
    }

    override fun initData() {
        OkGo.get<DiscoveryListModel>(AgentUtils.getServiceUrl("/discovery/list.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("category_id", category_id)
            .params("load_category", load_category)
            .params("city_name", city_name)
            .execute(object : JsonCallBack<DiscoveryListModel>(DiscoveryListModel::class.java) {
                override fun onSuccess(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                    tagsList.clear()
                    var result = response!!.body().result
                    // Fixed local tags come first, followed by the categories from the server
                    for (c in 0 until AgentConstants.discoveryTags.size) {
                        var tagModel = DiscoveryListModel.Result.Category(
                            AgentConstants.discoveryTagsId[c],
                            AgentConstants.discoveryTags[c],"")
                        tagsList.add(tagModel)
                    }
                    tagsList.addAll(result.category_list)
                }

                override fun onError(response: com.lzy.okgo.model.Response<DiscoveryListModel>?) {
                    super.onError(response)
                }

                // Runs after both success and error. On error tagsList is not cleared, so tabs are
                // built from whatever it already holds, which is empty on a first load. Nothing is
                // built once the user has left the screen.
                override fun onFinish() {
                    super.onFinish()
                    if (activity == null) return
                    // The pages are nested in this fragment, so they belong to its child manager.
                    discoveryArticalListFragmentAdapter = DiscoveryArticalListFragmentAdapter(childFragmentManager)
                    discoveryArticalListFragmentAdapter.title = tagsList
                    view.findViewById<ViewPager>(R.id.viewPager).adapter = discoveryArticalListFragmentAdapter
                    // Linking the TabLayout to the pager builds its tabs from the adapter's pages.
                    // The getTabAt(c)!! below therefore needs at least tagsList.size tabs to
                    // exist.
                    view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(view.findViewById(R.id.viewPager))
                    view.findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(Color.WHITE)
                    // A null ripple colour turns off the touch ripple on the tabs.
                    view.findViewById<TabLayout>(R.id.tabLayout).setTabRippleColor(null)
                    for (c in 0 until tagsList.size) {
                        val tab=view.findViewById<TabLayout>(R.id.tabLayout).getTabAt(c)!!
                        tab.customView = LayoutInflater.from(context).inflate(R.layout.item_tab_discovery_select,null)
                        mTabHolder = TabHolder(tab.customView!!)
                        mTabHolder!!.tabTv.text=tagsList[c].category_name
                        // The pager starts on page 0, and the listener is not attached yet. So the
                        // first tab is marked selected by hand and every other tab is cleared.
                        if(c==0){
                            mTabHolder!!.tabTv.isSelected=true
                            mTabHolder!!.viewLine.visibility=View.VISIBLE
                        }else{
                            mTabHolder!!.tabTv.isSelected=false
                            mTabHolder!!.viewLine.visibility=View.INVISIBLE
                        }
                    }
                    // Selection only switches the text's selected state and the underline's
                    // visibility. Unselecting uses INVISIBLE rather than GONE, so the tab keeps
                    // its size.
                    view.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
                        TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {
                            // A new holder is built from the tab's own custom view each time, so
                            // no holder needs to be stored per tab.
                            mTabHolder = TabHolder(tab.customView!!)
                            mTabHolder!!.tabTv.isSelected=false
                            mTabHolder!!.viewLine.visibility=View.INVISIBLE
                        }

                        override fun onTabSelected(tab: TabLayout.Tab) {
                            mTabHolder = TabHolder(tab.customView!!)
                            mTabHolder!!.tabTv.isSelected=true
                            mTabHolder!!.viewLine.visibility=View.VISIBLE
                            view.findViewById<ViewPager>(R.id.viewPager).currentItem=tab.position
                        }
                    })
                    // Keeps up to 5 pages on each side of the current one alive, so nearby tabs
                    // are not rebuilt when the user switches to them.
                    view.findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit=5
                }
            })
    }

    override fun initEvent() {
        // Logged-in users go to PublishActivity, with the hosting activity's local class name as
        // the intent action. Everyone else is sent to login.
        view.findViewById<ImageView>(R.id.imgPublish).setOnClickListener {
            if (AgentUtils.isLogin()) {
                val intent = Intent()
                intent.setClass(context, PublishActivity::class.java)
                intent.action = context.activity.localClassName
                startActivity(intent)
            } else {
                toActivity(LoginActivity.createIntent(context))
            }
        }
    }

    /**
     * Wraps a tab's custom view inflated from item_tab_discovery_select. That layout must contain
     * both txtTag and viewLine for these lookups to fill the fields.
     */
    inner class TabHolder(tabView: View) {
        internal var tabTv: TextView
        internal var viewLine: View
        init {
            this.tabTv = tabView.findViewById(R.id.txtTag)
            this.viewLine=tabView.findViewById(R.id.viewLine)
        }
    }
}
