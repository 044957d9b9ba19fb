/*
 * Shows search results for the term in the "goodsName" extra as a ViewPager of five pages with a
 * matching TabLayout. initView reads the extra, builds SearchResultListFragmentAdapter with
 * goodsId, goodsName and the tab titles, links the tabs to the pager, and then gives each tab an
 * inflated view with a text label and an underline. A selection listener keeps those views in
 * step. The selected tab gets the dark theme color and a visible line, and a tab that loses
 * selection turns black with its line hidden. mTabHolder is scratch state that is rebuilt around
 * whichever tab is being styled.
 */
package com.lanvaria.makeupsafe.activity.search

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.fragment.SearchResultListFragmentAdapter
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_search_result_list.*

class SeachResultListActivity: BaseNewActivity() {
    // Wraps one tab's custom view. The view must contain txtTag and viewLine, or the lookups throw.
    inner class TabHolder(tabView: View) {
        internal var tabTv: TextView
        internal var viewLine: View

        init {
            tabTv = tabView.findViewById<View>(R.id.txtTag) as TextView
            viewLine = tabView.findViewById<View>(R.id.viewLine)
        }
    }
    // Refers only to the tab styled most recently; each use first wraps a new TabHolder, so no
    // state carries over between calls.
    var mTabHolder: TabHolder? = null

    lateinit var searchResultListFragmentAdapter: SearchResultListFragmentAdapter
    // List order sets the tab order and page positions, and its size drives the tab loop in
    // initView.
    val titleList:ArrayList<String> = arrayListOf("产品", "成分", "发现", "用户", "话题")
    var goodsId = ""
    var goodsName = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_result_list)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(llytRoot)
        // Read before the adapter is built because the adapter receives it in its constructor.
        goodsName = intent.getStringExtra("goodsName")

        txtSearchContent.text = goodsName
        searchResultListFragmentAdapter = SearchResultListFragmentAdapter(supportFragmentManager, goodsId, goodsName)
        searchResultListFragmentAdapter.title = titleList
        viewPager.adapter = searchResultListFragmentAdapter
        // setupWithViewPager rebuilds the tabs from the adapter's pages, so the custom views have
        // to be set after this call.
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setTabRippleColor(null)
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)

        // Custom tab views: the first tab starts highlighted
        val count = titleList.size
        for (i in 0 until count) {
            val tab = tabLayout.getTabAt(i)
            // The tab!! assumes the pager has at least titleList.size pages. With 5 titles and 4
            // pages, getTabAt(4) returns null and this throws.
            tab!!.customView = LayoutInflater.from(this).inflate(R.layout.item_tab_layout_search_tab, null)
            mTabHolder = TabHolder(tab.customView!!)
            mTabHolder!!.tabTv.text = titleList.get(i)
            // The listener is added after this loop, so the initial selection of tab 0 never
            // reaches it and is styled here instead.
            if (i == 0) {
                mTabHolder!!.viewLine.visibility = View.VISIBLE
                mTabHolder!!.tabTv.isSelected = true
                mTabHolder!!.tabTv.setTextColor(AgentUtils.getThemeColorDark(context))
            } else {
                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                mTabHolder!!.tabTv.isSelected = false
                mTabHolder!!.tabTv.setTextColor(context.resources.getColor(R.color.black))
            }
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            @SuppressLint("ResourceType")
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The customView!! relies on the loop above having given every tab a view.
                mTabHolder = TabHolder(tab.customView!!)
                mTabHolder!!.tabTv.isSelected = true
                mTabHolder!!.viewLine.visibility = View.VISIBLE
                mTabHolder!!.tabTv.setTextColor(AgentUtils.getThemeColorDark(context))
                // Moves the pager to the page at the tapped tab's position.
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                mTabHolder = TabHolder(tab.customView!!)
                mTabHolder!!.tabTv.isSelected = false
                mTabHolder!!.viewLine.visibility = View.INVISIBLE
                mTabHolder!!.tabTv.setTextColor(context.resources.getColor(R.color.black))

            }

            // Reselecting a tab changes nothing.
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    override fun initData() {

    }

    override fun initEvent() {
        llytCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        // A tap that reaches the root layout closes the screen, just like the cancel button.
        llytRoot.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
}
