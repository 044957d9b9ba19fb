/*
 * Shows the user's collection screen: a view pager with a tab strip whose custom tabs show each
 * category's title and record count. initView sets up the title bar and the pager adapter and
 * reads the starting tab from the intent. initData then fetches four counts one after another,
 * each request started from the previous one's onFinish, so the tabs are built only after all four
 * requests have ended, whether they succeeded or failed. Counts sit in contentNumList at the same
 * index as their title in titleList, currentPage picks the tab that starts selected, and selection
 * styling is redone by hand in a tab listener.
 */
package com.lanvaria.makeupsafe.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.fragment.MyCollectionFragmentAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyCollectionBrandListModel
import com.lanvaria.makeupsafe.model.MyCollectionDotsListModel
import com.lanvaria.makeupsafe.model.MyCollectionIngredientListModel
import com.lanvaria.makeupsafe.model.MyCollectionProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseNewActivity() {

    // Set once in initView from the intent and read only when the tabs are built after the last
    // request, so changing it later does not move the initial selection.
    var currentPage: Int = 0 // 0 产品，1成分，2品牌，3点滴
    // A scratch reference that is reassigned for every tab view being styled, in the build loop
    // and in both listener callbacks. It points at the last tab touched, which is not always the
    // selected one, so it cannot be used to find the current tab.
    var mTabHolder: TabHolder? = null

    override fun getActivity(): Activity {
        return this
    }

    // The order matters: initView must attach the adapter before the last callback in initData
    // calls setupWithViewPager, which builds its tabs from the pager's adapter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        initView()
        initData()
        initEvent()
    }

    @SuppressLint("ResourceType")
    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        llytBack.setOnClickListener {
            finish()
        }
        txtTitle.text = "我的收藏"
        // There is no range check here. Only 0 to 3 match a tab in the build loop, so any other
        // value leaves every tab styled as unselected.
        currentPage = intent.getIntExtra("current_page", 0)
        myCollectionFragmentAdapter = MyCollectionFragmentAdapter(supportFragmentManager)
        // The adapter gets the same list that labels the custom tabs. The build loop calls
        // getTabAt for every titleList index and asserts it non-null, so the adapter must supply
        // at least that many pages.
        myCollectionFragmentAdapter.title = titleList
        viewPager.adapter = myCollectionFragmentAdapter
    }

    override fun initData() {
        // This is the first of four chained requests, for products, ingredients, brands and
        // articles in that order. Each asks for page 1 for the stored user id, and only
        // recordCount is kept from the result. Because each request starts in the previous one's
        // onFinish, they never overlap, and the tabs appear only after the total time of all four.
        OkGo.get<MyCollectionProductListModel>(AgentUtils.getServiceUrl("/i/collection/goods.ashx"))
                .params("pageIndex", 1)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<MyCollectionProductListModel>(MyCollectionProductListModel::class.java) {
                    override fun onSuccess(response: Response<MyCollectionProductListModel>?) {
                        if (response != null) {
                            // Each count replaces the 0 held at its tab index, so a failed
                            // request leaves its tab at 0.
                            contentNumList[0] = response.body().result.recordCount
                        }
                    }

                    // This only defers to JsonCallBack. The count stays 0, and the request chain
                    // goes on from onFinish.
                    override fun onError(response: Response<MyCollectionProductListModel>?) {
                        super.onError(response)
                    }

                    // This runs after either onSuccess or onError, so a failed product request
                    // still leads on to the ingredient request.
                    override fun onFinish() {
                        super.onFinish()
                        // The second link in the chain. Its parameters are the same as the first
                        // request's, only added in a different order.
                        OkGo.get<MyCollectionIngredientListModel>(AgentUtils.getServiceUrl("/i/collection/ingredient.ashx"))
                                .params("user_id", MyApplication.myPreferences.userId)
                                .params("pageIndex", 1)
                                .execute(object : JsonCallBack<MyCollectionIngredientListModel>(MyCollectionIngredientListModel::class.java) {
                                    override fun onSuccess(response: Response<MyCollectionIngredientListModel>?) {
                                        if (response != null) {
                                            contentNumList[1] = response.body().result.recordCount
                                        }
                                    }

                                    override fun onError(response: Response<MyCollectionIngredientListModel>?) {
                                        super.onError(response)
                                    }

                                    // The brand request starts here, whatever the ingredient
                                    // request returned.
                                    override fun onFinish() {
                                        super.onFinish()
                                        OkGo.get<MyCollectionBrandListModel>(AgentUtils.getServiceUrl("/i/collection/brand.ashx"))
                                                .params("pageIndex", 1)
                                                .params("user_id", MyApplication.myPreferences.userId)
                                                .execute(object : JsonCallBack<MyCollectionBrandListModel>(MyCollectionBrandListModel::class.java) {
                                                    override fun onSuccess(response: Response<MyCollectionBrandListModel>?) {
                                                        if (response != null) {
                                                            contentNumList[2] = response.body().result.recordCount
                                                        }
                                                    }

                                                    override fun onError(response: Response<MyCollectionBrandListModel>?) {
                                                        super.onError(response)
                                                    }

                                                    // The article request, which is the last one, starts
                                                    // here. Its onFinish builds the tabs.
                                                    override fun onFinish() {
                                                        super.onFinish()
                                                        OkGo.get<MyCollectionDotsListModel>(AgentUtils.getServiceUrl("/i/collection/article.ashx"))
                                                                .params("pageIndex", 1)
                                                                .params("user_id", MyApplication.myPreferences.userId)
                                                                .execute(object : JsonCallBack<MyCollectionDotsListModel>(MyCollectionDotsListModel::class.java) {
                                                                    override fun onSuccess(response: Response<MyCollectionDotsListModel>?) {
                                                                        if (response != null) {
                                                                            contentNumList[3] = response.body().result.recordCount
                                                                        }
                                                                    }

                                                                    override fun onError(response: Response<MyCollectionDotsListModel>?) {
                                                                        super.onError(response)
                                                                    }

                                                                    override fun onFinish() {
                                                                        super.onFinish()
                                                                        // Every tab reads contentNumList[i] below; a count
                                                                        // whose request failed is still 0.
                                                                        tabLayout.setupWithViewPager(viewPager)
                                                                        // With the ripple colour set to null, pressing a tab
                                                                        // shows no ripple.
                                                                        tabLayout.tabRippleColor = null
                                                                        // Opaque white, so the built-in indicator does not
                                                                        // show as a coloured bar. Selection is shown by
                                                                        // viewLine instead.
                                                                        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
                                                                        // Each tab's default view is replaced with the
                                                                        // custom layout, which holds the title, the count
                                                                        // and the underline view. TabHolder looks those
                                                                        // views up.
                                                                        for (i in 0 until titleList.size) {
                                                                            val tab = tabLayout.getTabAt(i)
                                                                            tab!!.customView = LayoutInflater.from(context).inflate(R.layout.item_tab_layout_collection_tab, null)
                                                                            mTabHolder = TabHolder(tab.customView!!)
                                                                            mTabHolder!!.tabTv.text = titleList[i]
                                                                            // For example, a recordCount of 12 shows as "12个",
                                                                            // and a tab whose request failed shows "0个".
                                                                            mTabHolder!!.tabNumTv.text = contentNumList[i].toString() + "个"
                                                                            // The initial styling must be set here because the
                                                                            // selection listener is only added after this loop,
                                                                            // so it does not run for the tab that starts
                                                                            // selected. With currentPage 2, the brand tab gets
                                                                            // the theme-coloured text and underline, and the
                                                                            // other three get grey text and a hidden white line.
                                                                            if (i == currentPage) {
                                                                                mTabHolder!!.viewLine.visibility = View.VISIBLE
                                                                                mTabHolder!!.viewLine.setBackgroundColor(AgentUtils.getThemeColorDark(context))
                                                                                mTabHolder!!.tabTv.isSelected = true
                                                                                mTabHolder!!.tabTv.setTextColor(AgentUtils.getThemeColorDark(context))
                                                                            } else {
                                                                                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                                                                                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                                                                                mTabHolder!!.tabTv.isSelected = false
                                                                                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FF666666"))
                                                                            }
                                                                        }
                                                                        // setupWithViewPager has already linked the pager to
                                                                        // the tab strip, so this also selects the matching
                                                                        // tab. The listener below is not registered yet, so
                                                                        // the look set by the loop above stays in place.
                                                                        viewPager.currentItem = currentPage
                                                                        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                                                            // This matches the selected branch of the build
                                                                            // loop, so the two must be changed together. Setting
                                                                            // currentItem moves the pager when a tab is tapped.
                                                                            // When a swipe caused the selection, the pager is
                                                                            // already on that position.
                                                                            override fun onTabSelected(tab: TabLayout.Tab) {
                                                                                mTabHolder = TabHolder(tab.customView!!)
                                                                                mTabHolder!!.tabTv.isSelected = true
                                                                                mTabHolder!!.viewLine.visibility = View.VISIBLE
                                                                                mTabHolder!!.viewLine.setBackgroundColor(AgentUtils.getThemeColorDark(context))
                                                                                mTabHolder!!.tabTv.setTextColor(AgentUtils.getThemeColorDark(context))
                                                                                viewPager.currentItem = tab.position
                                                                            }

                                                                            // This matches the unselected branch of the build
                                                                            // loop. Both are needed so that exactly the newly
                                                                            // selected tab keeps the underline and theme colour.
                                                                            override fun onTabUnselected(tab: TabLayout.Tab) {
                                                                                mTabHolder = TabHolder(tab.customView!!)
                                                                                mTabHolder!!.tabTv.isSelected = false
                                                                                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                                                                                mTabHolder!!.viewLine.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                                                                                mTabHolder!!.tabTv.setTextColor(Color.parseColor("#FF666666"))
                                                                            }

                                                                            // Tapping the tab that is already selected changes
                                                                            // nothing.
                                                                            override fun onTabReselected(tab: TabLayout.Tab) {
                                                                            }
                                                                        })
                                                                    }
                                                                })
                                                    }
                                                })
                                    }
                                })
                    }
                })
    }

    override fun initEvent() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // The order of this list sets what each index means for contentNumList, currentPage, the
    // intent extra and the tab positions.
    val titleList: ArrayList<String> = arrayListOf("产品", "成分", "品牌", "点滴")
    lateinit var myCollectionFragmentAdapter: MyCollectionFragmentAdapter
    // Holds one record count per tab, in titleList order. It starts at 0 for each tab and is set
    // only by the request callbacks in initData.
    val contentNumList: ArrayList<Int> = arrayListOf(0, 0, 0, 0)
    // A new holder is built on every use rather than being stored on the tab, so each use repeats
    // the three view lookups. The casts throw if the inflated tab layout lacks txtTag or txtTagNum
    // as TextViews.
    inner class TabHolder(tabView: View) {
        internal var tabTv: TextView = tabView.findViewById<View>(R.id.txtTag) as TextView
        internal var tabNumTv: TextView = tabView.findViewById<View>(R.id.txtTagNum) as TextView
        internal var viewLine: View = tabView.findViewById<View>(R.id.viewLine)
    }
    var goodsId: String = ""
}
