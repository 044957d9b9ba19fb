/*
 * Shows a brand list screen with a four-column grid of hot brands, a main list grouped by first
 * character, and a letter side bar for jumping between groups. initView wires the views and
 * adapters, then calls refreshData, which fetches the brand list with OkGo. onSuccess refills the
 * shared lists, notifies both adapters and adds the group-title decoration. onFinish then turns
 * the group characters into side-bar letters. The adapters and the layout manager must exist
 * before refreshData runs, because its callback uses them.
 */
package com.lanvaria.makeupsafe.activity.brand

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.BrandListTitleAdapter
import com.lanvaria.makeupsafe.adapter.HotBrandListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.model.BrandListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.TitleItemDecoration
import com.xp.wavesidebar.WaveSideBar

class ProductBrandListActivity : BaseNewActivity() {
    /**
     * Holds the first_char of every group in brandTitleList, in list order, as the side-bar
     * letters.
     */
    var letterList = arrayListOf<String>()
    /**
     * Backs the main list adapter and the title decoration, so changes here must go through the
     * adapter's setDataList.
     */
    var brandTitleList= arrayListOf<BrandListModel.Result.X>()
    var brandTitleList1= arrayListOf<BrandListModel.Result.X>()
    /**
     * Given by reference to HotBrandListAdapter, so it is cleared and refilled in place before
     * notifyDataSetChanged is called.
     */
    var brandHotList= arrayListOf<BrandListModel.Result.X.Brand>()
    lateinit var brandListTitleAdapter:BrandListTitleAdapter
    lateinit var brandHotListAdapter:HotBrandListAdapter

    lateinit var rcylHotBrandList :RecyclerView

    lateinit var mSideBar:WaveSideBar
    lateinit var viewHeaderHotBrand:View
    lateinit var manager:LinearLayoutManager


    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var titleItemDecoration: TitleItemDecoration

    override fun getActivity(): Activity {
        return this@ProductBrandListActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_brand_list)
        initView()
        initData()
        initEvent()
    }

    /**
     * refreshData is called last so the request callback finds brandHotListAdapter,
     * brandListTitleAdapter and manager already initialised.
     */
    override fun initView() {
        findViewById<RelativeLayout>(R.id.rlytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<RelativeLayout>(R.id.rlytRoot))
        findViewById<TextView>(R.id.txtTitle).text = "品牌"
        findViewById<LinearLayout>(R.id.llytBack).setOnClickListener {
            finish()
        }

        mSideBar = findViewById<WaveSideBar>(R.id.mSideBar)

        viewHeaderHotBrand = LayoutInflater.from(this).inflate(R.layout.view_head_hot_brand_list,null)
        rcylHotBrandList = viewHeaderHotBrand.findViewById<RecyclerView>(R.id.rcylHotBrandList)
        rcylHotBrandList.layoutManager = GridLayoutManager(context,4)
        brandHotListAdapter = HotBrandListAdapter(brandHotList,context)
        rcylHotBrandList.adapter = brandHotListAdapter


        brandListTitleAdapter = BrandListTitleAdapter(brandTitleList,context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(brandListTitleAdapter)
        // Kept as a field so the side-bar listener can scroll the main list through it.
        manager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rcylBrandList).layoutManager = manager
        findViewById<RecyclerView>(R.id.rcylBrandList).adapter = brandListTitleAdapter

        refreshData()
    }

    override fun initData() {


    }

    private fun loadMoreData(){

    }

    /**
     * Requests all brand groups from the service. Each response replaces both lists rather than
     * appending to them.
     */
    private fun refreshData(){
        OkGo.get<BrandListModel>(AgentUtils.getServiceUrl("/brand/brandList.ashx"))
            .execute(object : DialogCallback<BrandListModel>(context,
                BrandListModel::class.java) {
                override fun onSuccess(response: Response<BrandListModel>?) {
                    if (response!=null){
                        // Clearing first keeps a repeated refresh from adding the same brands
                        // twice.
                        brandHotList.clear()
                        brandTitleList.clear()
                        val result = response!!.body().result

                        // Only groups whose first_char is "热" add to the grid. For groups "热", "A"
                        // and "B", only the first group's brand_list reaches brandHotList.
                        for (i in 0..result.list.size-1){
                            if (result.list[i].first_char.equals("热")){
                                brandHotList.addAll(result.list[i].brand_list)
                            }
                        }
                        brandHotListAdapter.notifyDataSetChanged()

                        // Every group is added here, so the "热" group also appears in the main
                        // list and among the side-bar letters.
                        brandTitleList.addAll(result.list)

                        for (i in 0..brandTitleList.size-1){
                            if (brandTitleList[i].first_char.equals("热")){
                            }
                        }
                        brandListTitleAdapter.setDataList(brandTitleList)

                        //添加自定义分割线
                        titleItemDecoration = TitleItemDecoration(context, brandTitleList)
                        findViewById<RecyclerView>(R.id.rcylBrandList).addItemDecoration(titleItemDecoration)

                    }
                }

                override fun onError(response: Response<BrandListModel>?) {
                    super.onError(response)
                }

                // Builds the side bar after the request completes, using whatever brandTitleList
                // holds at that point.
                override fun onFinish() {
                    super.onFinish()
                    for (i in 0..brandTitleList.size-1){
                        letterList.add(brandTitleList[i].first_char)
                    }
                    mSideBar.setLetters(letterList)
                    mSideBar.setOnTouchLetterChangeListener(object : WaveSideBar.OnTouchLetterChangeListener {
                        override fun onLetterChange(letter: String?) {
                            // The letter's first character is upper-cased and passed as its char
                            // code, so "a" becomes 'A', which is 65. A result of -1 means no
                            // section matches, and the list stays where it is.
                            var position = brandListTitleAdapter.getPositionForSection(letter!![0].toUpperCase().toInt())
                            if (position!=-1){
                                // An offset of 0 puts the matching section's row at the top of the
                                // list.
                                manager.scrollToPositionWithOffset(position, 0)
                            }
                        }

                    })
                }
            })
    }

    override fun initEvent() {

    }
}
