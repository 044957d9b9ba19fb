/*
 * Shows the products of one origin country, split into one tab per product category. initView
 * reads the country id from the launching intent before initData sends it as a request parameter,
 * so onCreate must keep that order. A successful response fills tagsList and shows the country
 * image and name. onFinish then passes tagsList and the id to the fragment adapter and binds the
 * ViewPager to the TabLayout with a custom label on each tab. A tab listener keeps each label's
 * selected state in step with the current tab, reusing the single mTabHolder field.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.fragment.OriginalCountryProductListFragmentAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.OriginalCountryProductTagsModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_origin_country_product_list.*

class OriginCountryProductListActivity:BaseNewActivity(){
    // Assigned only inside onFinish, so reading it before the request completes throws.
    lateinit var originalCountryProductListFragmentAdapter: OriginalCountryProductListFragmentAdapter
    // Filled from the "country_id" intent extra, then used both as the request parameter and by
    // the fragment adapter.
    var country_id:String=""
    // Category list from the response; it supplies the adapter titles and the number of custom tab
    // views built.
    var tagsList=ArrayList<OriginalCountryProductTagsModel.Result.Category>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_origin_country_product_list)
        initView()
        initData()
        initEvent()

    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        // Dark theme colour on the root so the title bar area matches the app theme.
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        country_id=intent.getStringExtra("country_id")


    }

    override fun initData() {
        OkGo.get<OriginalCountryProductTagsModel>(AgentUtils.getServiceUrl("country/countryInfo.ashx"))
                .params("country_id",country_id)
                .execute(object :JsonCallBack<OriginalCountryProductTagsModel>(OriginalCountryProductTagsModel::class.java){
                    override fun onSuccess(response: Response<OriginalCountryProductTagsModel>?) {
                        // On a null response or body nothing is added, so onFinish builds zero
                        // custom tabs.
                        if(response!=null&&response?.body()!=null) {
                            // Appends rather than replaces; the list starts empty because initData
                            // runs once per onCreate.
                            tagsList.addAll(response.body().result.category_list)
                            Glide.with(context)
                                    .load(response.body().result.image_url)
                                    .apply(AgentUtils.GlidePlaceHolder())
                                    .into(imgCountryPic)
                            txtTitle.text=response.body().result.country_name
                        }
                    }

                    override fun onError(response: Response<OriginalCountryProductTagsModel>?) {
                        super.onError(response)
                    }

                    // Builds the category tabs once the request is done, even when it failed
                    override fun onFinish() {
                        super.onFinish()
                        originalCountryProductListFragmentAdapter= OriginalCountryProductListFragmentAdapter(supportFragmentManager)
                        originalCountryProductListFragmentAdapter.title = tagsList
                        originalCountryProductListFragmentAdapter.countryId = country_id
                        viewPager.adapter=originalCountryProductListFragmentAdapter
                        tabLayout.setupWithViewPager(viewPager)
                        tabLayout.tabRippleColor=null
                        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
                        // Expects one tab per category, which setupWithViewPager produces when the
                        // adapter has one page per tagsList entry; otherwise getTabAt returns null
                        // and the !! throws.
                        for (i in 0 until tagsList.size) {
                            val tab: TabLayout.Tab = tabLayout.getTabAt(i)!!
                            tab.customView = LayoutInflater.from(context)
                                    .inflate(R.layout.item_tab_product_select, null)
                            val view: View = tab.customView!!
                            mTabHolder = TabHolder(view)
                            mTabHolder!!.tabTv.text=tagsList[i].category_name
                            // The pager opens on page 0, so only the first label starts selected;
                            // the listener is registered afterwards and does not fire for this
                            // initial state.
                            if (i == 0) {
                                mTabHolder!!.tabTv.setSelected(true)
                            } else {
                                mTabHolder!!.tabTv.setSelected(false)
                            }
                        }
                        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                            override fun onTabReselected(tab: TabLayout.Tab) {

                            }

                            override fun onTabUnselected(tab: TabLayout.Tab) {
                                // Wraps this tab's own custom view in a fresh TabHolder, so only
                                // that tab's label changes.
                                val view: View =tab.customView!!
                                 mTabHolder= TabHolder(view)
                                 mTabHolder!!.tabTv.setSelected(false)
                            }

                           override fun onTabSelected(tab: TabLayout.Tab) {
                               val view: View = tab.customView!!
                               mTabHolder = TabHolder(view)
                               mTabHolder!!.tabTv.setSelected(true)
                               // Moves the pager to the tapped tab's page.
                               viewPager.currentItem = tab.position
                           }

                        })
                        // Keeps up to five pages on each side of the current one, so switching
                        // between nearby categories does not recreate their fragments.
                        viewPager.offscreenPageLimit=5
                    }


                })
    }

    override fun initEvent() {
        // The back button just closes the activity.
        llytBack.setOnClickListener { finish() }
    }

    inner class TabHolder(tabView: View) {
        /**
         * Label inside the custom tab layout.
         */
        internal var tabTv: TextView = tabView.findViewById(R.id.txtTag)
    }
    // Shared by the tab loop and the listener; each use overwrites it with the tab being handled.
    var mTabHolder: TabHolder? = null
}
