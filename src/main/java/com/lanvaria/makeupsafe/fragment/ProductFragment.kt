/*
 * Shows a product grid that can be narrowed by category, sorted by one of three orders and
 * filtered by brand, country and effect picked in a side drawer. onActivityCreated runs initView,
 * initData and initEvent in that order: the adapters are built first, then the list's refresh and
 * load-more listeners are set and a refresh is started, then click callbacks are attached to those
 * adapters. Every refresh goes through refreshData with page reset to 1, while load-more goes
 * through loadMoreData and appends. Both read the shared fields categoryId, countryId, brandIds,
 * countryIds, effectIds and order_by. The first refresh that answers "ok" also fills the category
 * and filter lists, which later refreshes leave alone, and an event bus message from MainFragment
 * can set the category and reload from outside.
 */
package com.lanvaria.makeupsafe.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.gyf.barlibrary.ImmersionBar
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.search.SearchProductActivity
import com.lanvaria.makeupsafe.adapter.ProductCategoryListAdapter
import com.lanvaria.makeupsafe.adapter.ProductFilterBrandListAdapter
import com.lanvaria.makeupsafe.adapter.ProductFilterCountryListAdapter
import com.lanvaria.makeupsafe.adapter.ProductFilterEffectListAdapter
import com.lanvaria.makeupsafe.adapter.ProductListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.GoodsListModel
import com.lanvaria.makeupsafe.model.ProductListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader

import kotlinx.android.synthetic.main.fragment_product.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import zuo.biao.library.base.BaseFragment

class ProductFragment : BaseFragment() {
    /**
     * Created in initView and used by initEvent and the network callbacks, so neither of those may
     * run before initView.
     */
    lateinit var productCategoryListAdapter: ProductCategoryListAdapter
    lateinit var productListAdapter: ProductListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var productFilterBrandListAdapter: ProductFilterBrandListAdapter
    lateinit var productFilterCountryListAdapter: ProductFilterCountryListAdapter
    lateinit var productFilterEffectListAdapter: ProductFilterEffectListAdapter
    /**
     * For brand, country and effect, the plain list holds every entry from the first load. The short
     * list holds the first six, or every entry when six or fewer came back.
     */
    var categoryList: ArrayList<ProductListModel.Result.Category> = ArrayList()
    /**
     * Holds the products shown by productListAdapter; refreshData clears and refills it, and
     * loadMoreData appends to it.
     */
    var productList: ArrayList<GoodsListModel.Result.Goods> = ArrayList()
    /**
     * Each short list is filled with the same item objects as its plain list, so an isSelected
     * flag toggled through either list is seen in both.
     */
    var productFilterBrandList: ArrayList<ProductListModel.Result.Brand> = ArrayList()
    var productFilterBrandShortList: ArrayList<ProductListModel.Result.Brand> = ArrayList()
    var productFilterCountryList: ArrayList<ProductListModel.Result.Country> = ArrayList()
    var productFilterCountryShortList: ArrayList<ProductListModel.Result.Country> = ArrayList()
    var productFilterEffectList: ArrayList<ProductListModel.Result.Effect> = ArrayList()
    var productFilterEffectShortList: ArrayList<ProductListModel.Result.Effect> = ArrayList()
    /**
     * Filter values sent with every request, where empty means no filter. brandIds, countryIds and
     * effectIds are comma-joined ids built by btnCommit, and btnCancel empties them and countryId.
     */
    var categoryId = ""
    var countryId = ""
    var brandIds = ""
    var countryIds = ""
    var effectIds = ""
    /**
     * Set to "1", "2" or "3" by the three sort tabs; it stays empty until one is tapped, and
     * btnCancel does not reset it.
     */
    var order_by = ""
    /**
     * Page index of the latest request. refreshData resets it to 1 and loadMoreData increments it
     * before asking, so the first load-more asks for page 2.
     */
    var page = 1
    /**
     * True while the matching filter grid shows its full list instead of the short one. The header
     * clicks flip these flags, and the item callbacks read them to pick the list to toggle in.
     */
    var isBrandMore = false
    var isCountryMore = false
    var isEffectMore = false
    /**
     * Stays true until a refresh answers with success "ok"; only that refresh fills the categories
     * and the filter lists.
     */
    var isFirstLoad = true
    /**
     * Sets the layout through the base class and returns view; the synthetic view.* lookups in the
     * other methods read from this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product)
        return view
    }

    /**
     * Both category recyclers share one adapter over categoryList, so a selection shows in the
     * horizontal strip and the 6-column grid alike. The product adapter is wrapped in
     * LRecyclerViewAdapter for the LRecyclerView with its refresh header. The filter adapters
     * start on the short lists, and refreshData attaches them to their recyclers once data
     * arrives.
     */
    override fun initView() {
        // Lets ImmersionBar fit the root layout to the status bar before the root is colored with
        // the dark theme color.
        ImmersionBar.with(context).titleBar(view.llytRoot)
        view.btnCommit.setBackgroundResource(R.drawable.bg_color_dark)
        view.btnCancel.setBackgroundResource(R.drawable.bg_color_light)
        view.llytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        productCategoryListAdapter = ProductCategoryListAdapter(categoryList, context)
        view.rcylCategoryListHor.adapter = productCategoryListAdapter
        view.rcylCategoryListHor.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        view.rcylCategoryListGrid.adapter = productCategoryListAdapter
        view.rcylCategoryListGrid.layoutManager = GridLayoutManager(context, 6)
        productListAdapter = ProductListAdapter(productList, context)
        view.rcylProductList.layoutManager = GridLayoutManager(context, 2)
        lRecyclerViewAdapter = LRecyclerViewAdapter(productListAdapter)
        view.rcylProductList.setRefreshHeader(LRefreshHeader(context))
        view.rcylProductList.adapter = lRecyclerViewAdapter
        productFilterBrandListAdapter = ProductFilterBrandListAdapter(productFilterBrandShortList, context)
        productFilterCountryListAdapter = ProductFilterCountryListAdapter(productFilterCountryShortList, context)
        productFilterEffectListAdapter = ProductFilterEffectListAdapter(productFilterEffectShortList, context)
        // Switches back to the horizontal strip, while llytHorArrow switches to the grid, so only
        // one of the two category views is visible at a time.
        view.llytGridArrow.setOnClickListener {
            view.llytCategoryListHor.visibility = View.VISIBLE
            view.llytCategoryListGrid.visibility = View.GONE
        }
        view.llytHorArrow.setOnClickListener {
            view.llytCategoryListHor.visibility = View.GONE
            view.llytCategoryListGrid.visibility = View.VISIBLE
        }
    }

    /**
     * The listeners pass the fields as they stand when each event fires, so changing a filter
     * field and then calling refresh() is enough to send the new filters.
     */
    override fun initData() {
        view.rcylProductList.setOnRefreshListener {
            refreshData(countryId, categoryId, brandIds, countryIds, effectIds, order_by)
        }
        view.rcylProductList.setOnLoadMoreListener {
            loadMoreData(countryId, categoryId, brandIds, countryIds, effectIds, order_by)
        }
        // Starts the first load through the refresh listener, which is why that listener is set
        // before this call.
        view.rcylProductList.refresh()
    }

    /**
     * Asks for the next page with the current filters and appends its goods_list to productList.
     * The reply's goods are already the GoodsListModel type that productList holds, so they are
     * added without copying.
     */
    private fun loadMoreData(countryId: String, categoryId: String, brandIds: String, countryIds: String, effectIds: String, order_by: String) {
        // Incremented before the request: right after a refresh page is 1, so this asks for page
        // 2, and onError steps it back.
        page++
        OkGo.get<GoodsListModel>(AgentUtils.getServiceUrl("/goods/goodsListMore.ashx"))
                .params("country_id", countryId)
                .params("category_id", categoryId)
                .params("brand_ids", brandIds)
                .params("country_ids", countryIds)
                .params("effect_ids", effectIds)
                .params("order_by", order_by)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<GoodsListModel>(GoodsListModel::class.java) {
                    override fun onSuccess(response: Response<GoodsListModel>?) {
                        response?.let {
                            var goodsListModel = response.body()
                            var result = goodsListModel.result
                            productList.addAll(result.goods_list)
                            productListAdapter.dataList = productList
                            // Ends the running load on the list; the error path below does the
                            // same.
                            view.rcylProductList.refreshComplete(10)
                        }
                    }

                    override fun onError(response: Response<GoodsListModel>?) {
                        super.onError(response)
                        // Undoes the increment, so the failed page is asked for again next time.
                        page--
                        view.rcylProductList.refreshComplete(10)
                    }
                })
    }

    /**
     * Reloads page 1 with the given filters and replaces productList. The parameters are the field
     * values at the time the refresh listener fired. On the first "ok" reply it also builds
     * categoryList and the three filter lists. On every reply it marks the category whose id
     * equals category_id and shows the strip's arrow when there are more than five categories. Any
     * reply other than "ok" empties the grid and shows the body's msg.
     */
    private fun refreshData(countryId: String, category_id: String, brandIds: String, countryIds: String, effectIds: String, order_by: String) {
        // Reset before the request so that a later load-more continues from page 2.
        page = 1
        OkGo.get<ProductListModel>(AgentUtils.getServiceUrl("/goods/goodsList.ashx"))
                .params("country_id", countryId)
                .params("category_id", category_id)
                .params("brand_ids", brandIds)
                .params("country_ids", countryIds)
                .params("effect_ids", effectIds)
                .params("order_by", order_by)
                .params("pageIndex", page)
                .execute(object : JsonCallBack<ProductListModel>(ProductListModel::class.java) {
                    override fun onSuccess(response: Response<ProductListModel>?) {
                        response?.let {
                            // Only the exact string "ok" counts as success; any other value goes
                            // to the else branch.
                            if (response.body().success == "ok") {
                                productList.clear()
                                var productListModel = response.body()
                                var result = productListModel.result
                                // Every list is cleared before it is filled, so no entries are
                                // doubled.
                                if (isFirstLoad) {
                                    productFilterBrandList.clear()
                                    productFilterBrandShortList.clear()
                                    productFilterCountryList.clear()
                                    productFilterCountryShortList.clear()
                                    productFilterEffectShortList.clear()
                                    productFilterEffectList.clear()
                                    categoryList.clear()
                                    categoryList.addAll(result.category_list)
                                    productFilterBrandList.addAll(result.brand_list)
                                    // Long filter lists show only their first six entries until expanded
                                    if (result.brand_list.size > 6) {
                                        view.imgBrandArrowDown.visibility = View.VISIBLE
                                        // Indices 0..5 are the first six entries. With 9 brands,
                                        // for example, the short list gets entries 0 to 5 and the
                                        // arrow lets the user open all 9. The adapter and layout
                                        // manager are set on each pass, so after the loop the grid
                                        // is attached showing the short list.
                                        for (i in 0..5) {
                                            productFilterBrandShortList.add(result.brand_list[i])
                                            productFilterBrandListAdapter.productFilterContentList = productFilterBrandShortList
                                            view.rcylFilterBrandList.layoutManager = GridLayoutManager(context, 2)
                                            view.rcylFilterBrandList.adapter = productFilterBrandListAdapter
                                        }
                                    } else {
                                        // With six or fewer entries the arrow is hidden and both
                                        // lists hold the same entries, so giving the adapter the
                                        // full list shows the same items as the short one.
                                        view.imgBrandArrowDown.visibility = View.GONE
                                        productFilterBrandShortList.addAll(result.brand_list)
                                        productFilterBrandListAdapter.productFilterContentList = productFilterBrandList
                                        view.rcylFilterBrandList.layoutManager = GridLayoutManager(context, 2)
                                        view.rcylFilterBrandList.adapter = productFilterBrandListAdapter
                                    }
                                    // Countries follow the same six-entry rule as brands.
                                    productFilterCountryList.addAll(result.country_list)
                                    if (result.country_list.size > 6) {
                                        view.imgCountryArrowDown.visibility = View.VISIBLE
                                        for (i in 0..5) {
                                            productFilterCountryShortList.add(result.country_list[i])
                                            productFilterCountryListAdapter.productFilterContentList = productFilterCountryShortList
                                            view.rcylFilterCountryList.layoutManager = GridLayoutManager(context, 2)
                                            view.rcylFilterCountryList.adapter = productFilterCountryListAdapter
                                        }
                                    } else {
                                        view.imgCountryArrowDown.visibility = View.GONE
                                        productFilterCountryShortList.addAll(result.country_list)
                                        productFilterCountryListAdapter.productFilterContentList = productFilterCountryList
                                        view.rcylFilterCountryList.layoutManager = GridLayoutManager(context, 2)
                                        view.rcylFilterCountryList.adapter = productFilterCountryListAdapter
                                    }
                                    // Effects follow the same six-entry rule as brands.
                                    productFilterEffectList.addAll(result.effect_list)
                                    if (result.effect_list.size > 6) {
                                        view.imgEffectArrowDown.visibility = View.VISIBLE
                                        for (i in 0..5) {
                                            productFilterEffectShortList.add(result.effect_list[i])
                                            productFilterEffectListAdapter.productFilterContentList = productFilterEffectShortList
                                            view.rcylFilterEffectList.layoutManager = GridLayoutManager(context, 2)
                                            view.rcylFilterEffectList.adapter = productFilterEffectListAdapter
                                        }
                                    } else {
                                        view.imgEffectArrowDown.visibility = View.GONE
                                        productFilterEffectShortList.addAll(result.effect_list)
                                        productFilterEffectListAdapter.productFilterContentList = productFilterEffectList
                                        view.rcylFilterEffectList.layoutManager = GridLayoutManager(context, 2)
                                        view.rcylFilterEffectList.adapter = productFilterEffectListAdapter
                                    }
                                    // Set only here, so if the first reply is not "ok", the next
                                    // refresh tries again to build the filters.
                                    isFirstLoad = false
                                }
                                // Marks as selected each category whose id equals category_id and
                                // clears all others. With an empty category_id none match, so none
                                // is highlighted. An empty list gives the empty range 0..-1.
                                for (i in 0..(categoryList.size - 1)) {
                                    if (categoryList[i].category_id == category_id) {
                                        categoryList[i].isSelected = true
                                    } else {
                                        categoryList[i].isSelected = false
                                    }
                                }
                                // More than five categories shows the arrow; for example 6 shows
                                // it and 5 hides it.
                                if (categoryList.size > 5) {
                                    view.imgHorArrow.visibility = View.VISIBLE
                                } else {
                                    view.imgHorArrow.visibility = View.GONE
                                }
                                productCategoryListAdapter.notifyDataSetChanged()
                                // Copies each product into GoodsListModel.Result.Goods, the type
                                // productList holds, so refreshed and loaded-more items share one
                                // list. Only the five fields passed here are kept.
                                for (i in 0..(result.goods_list.size - 1)) {
                                    var goods = GoodsListModel.Result.Goods(result.goods_list[i].goods_id, result.goods_list[i].goods_image, result.goods_list[i].goods_name, result.goods_list[i].pageviews, result.goods_list[i].safety_factor)
                                    productList.add(goods)
                                }
                            } else {
                                // A reply that is not "ok" empties the grid but keeps the category
                                // strip and the filters, and shows the server's msg as a toast.
                                productList.clear()
                                for (i in 0..(categoryList.size - 1)) {
                                    if (categoryList[i].category_id == category_id) {
                                        categoryList[i].isSelected = true
                                    } else {
                                        categoryList[i].isSelected = false
                                    }
                                }
                                if (categoryList.size > 5) {
                                    view.imgHorArrow.visibility = View.VISIBLE
                                } else {
                                    view.imgHorArrow.visibility = View.GONE
                                }
                                productCategoryListAdapter.notifyDataSetChanged()
                                showShortToast(response.body().msg)
                            }
                            // Runs for both branches: hands the refilled list to the adapter and
                            // ends the refresh.
                            productListAdapter.dataList = productList
                            view.rcylProductList.refreshComplete(10)
                        }
                    }

                    // On failure productList and page keep their values; only the refresh is
                    // ended.
                    override fun onError(response: Response<ProductListModel>?) {
                        super.onError(response)
                        view.rcylProductList.refreshComplete(10)
                    }
                })
    }

    /**
     * Uses the adapters from initView, so it must run after that. Category and sort clicks set a
     * field and call refresh() to reload. Filter item clicks only toggle flags, and nothing is
     * sent until btnCommit builds the id strings.
     */
    @SuppressLint("ResourceType")
    override fun initEvent() {
        productCategoryListAdapter.setItemCallback(object : ProductCategoryListAdapter.OnItemClickListener {
            // Stores the tapped category for later requests and updates the highlight at once
            // instead of waiting for the reply, then reloads. refreshData applies the same
            // selection again when the reply comes.
            override fun OnItemClick(category_id: String, position: Int) {
                categoryId = category_id
                for (i in 0..(categoryList.size - 1)) {
                    if (categoryList[i].category_id == categoryId) {
                        categoryList[i].isSelected = true
                    } else {
                        categoryList[i].isSelected = false
                    }
                }
                productCategoryListAdapter.notifyDataSetChanged()
                view.rcylProductList.refresh()
            }
        })
        // Opens SearchProductActivity with an explicit intent.
        view.llytSearch.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, SearchProductActivity::class.java)
            startActivity(intent)
        }
        // Each of the three sort tabs sets order_by, colors its own label with the dark theme
        // color and the other two with the fixed grey, then reloads.
        view.llytSafeRate.setOnClickListener {
            order_by = "1"
            view.txtSafeRate.setTextColor(AgentUtils.getThemeColorDark(context))
            view.txtComment.setTextColor(Color.parseColor("#ff666666"))
            view.txtScore.setTextColor(Color.parseColor("#ff666666"))
            view.rcylProductList.refresh()
        }
        view.llytComment.setOnClickListener {
            order_by = "2"
            view.txtComment.setTextColor(AgentUtils.getThemeColorDark(context))
            view.txtSafeRate.setTextColor(Color.parseColor("#ff666666"))
            view.txtScore.setTextColor(Color.parseColor("#ff666666"))
            view.rcylProductList.refresh()
        }
        view.llytScore.setOnClickListener {
            order_by = "3"
            view.txtScore.setTextColor(AgentUtils.getThemeColorDark(context))
            view.txtComment.setTextColor(Color.parseColor("#ff666666"))
            view.txtSafeRate.setTextColor(Color.parseColor("#ff666666"))
            view.rcylProductList.refresh()
        }
        // Flips isSelected on every entry whose brand_id matches, in whichever list the grid is
        // showing. Because both lists share their objects, the flip is also visible in the other
        // list.
        productFilterBrandListAdapter.setItemCallback(object : ProductFilterBrandListAdapter.OnItemClickListener {
            override fun onItemClick(brand_id: String) {
                if (isBrandMore) {
                    for (i in 0..(productFilterBrandList.size - 1)) {
                        if (brand_id == productFilterBrandList[i].brand_id) {
                            if (productFilterBrandList[i].isSelected) {
                                productFilterBrandList[i].isSelected = false
                            } else {
                                productFilterBrandList[i].isSelected = true
                            }
                        }
                    }
                } else {
                    for (i in 0..(productFilterBrandShortList.size - 1)) {
                        if (brand_id == productFilterBrandShortList[i].brand_id) {
                            if (productFilterBrandShortList[i].isSelected) {
                                productFilterBrandShortList[i].isSelected = false
                            } else {
                                productFilterBrandShortList[i].isSelected = true
                            }
                        }
                    }
                }
                productFilterBrandListAdapter.notifyDataSetChanged()
            }
        })

        // Same toggle rule as for brands, matched on country_id.
        productFilterCountryListAdapter.setItemCallback(object : ProductFilterCountryListAdapter.OnItemClickListener {
            override fun onItemClick(country_id: String) {
                if (isCountryMore) {
                    for (i in 0..(productFilterCountryList.size - 1)) {
                        if (country_id == productFilterCountryList[i].country_id) {
                            if (productFilterCountryList[i].isSelected) {
                                productFilterCountryList[i].isSelected = false
                            } else {
                                productFilterCountryList[i].isSelected = true
                            }
                        }
                    }
                } else {
                    for (i in 0..(productFilterCountryShortList.size - 1)) {
                        if (country_id == productFilterCountryShortList[i].country_id) {
                            if (productFilterCountryShortList[i].isSelected) {
                                productFilterCountryShortList[i].isSelected = false
                            } else {
                                productFilterCountryShortList[i].isSelected = true
                            }
                        }
                    }
                }
                productFilterCountryListAdapter.notifyDataSetChanged()
            }
        })

        // Same toggle rule as for brands, matched on effect_id.
        productFilterEffectListAdapter.setItemCallback(object : ProductFilterEffectListAdapter.OnItemClickListener {
            override fun onItemClick(effect_id: String) {
                if (isEffectMore) {
                    for (i in 0..(productFilterEffectList.size - 1)) {
                        if (effect_id == productFilterEffectList[i].effect_id) {
                            if (productFilterEffectList[i].isSelected) {
                                productFilterEffectList[i].isSelected = false
                            } else {
                                productFilterEffectList[i].isSelected = true
                            }
                        }
                    }
                } else {
                    for (i in 0..(productFilterEffectShortList.size - 1)) {
                        if (effect_id == productFilterEffectShortList[i].effect_id) {
                            if (productFilterEffectShortList[i].isSelected) {
                                productFilterEffectShortList[i].isSelected = false
                            } else {
                                productFilterEffectShortList[i].isSelected = true
                            }
                        }
                    }
                }
                productFilterEffectListAdapter.notifyDataSetChanged()
            }
        })

        // Rebuilds the three id strings from the plain lists only; through the shared objects,
        // choices made in the short grid still count. Each selected id gets a trailing comma, and
        // the last one is cut off. For example, brands with ids 3 and 7 give "3,7," and then
        // "3,7", while no selection leaves an empty string.
        view.btnCommit.setOnClickListener {
            countryIds = ""
            brandIds = ""
            effectIds = ""
            for (i in 0..(productFilterBrandList.size - 1)) {
                if (productFilterBrandList[i].isSelected) {
                    brandIds += productFilterBrandList[i].brand_id + ","
                }
            }
            for (i in 0..(productFilterCountryList.size - 1)) {
                if (productFilterCountryList[i].isSelected) {
                    countryIds += productFilterCountryList[i].country_id + ","
                }
            }
            for (i in 0..(productFilterEffectList.size - 1)) {
                if (productFilterEffectList[i].isSelected) {
                    effectIds += productFilterEffectList[i].effect_id + ","
                }
            }
            if (brandIds.endsWith(",")) {
                brandIds = brandIds.substring(0, brandIds.length - 1)
            }
            if (countryIds.endsWith(",")) {
                countryIds = countryIds.substring(0, countryIds.length - 1)
            }
            if (effectIds.endsWith(",")) {
                effectIds = effectIds.substring(0, effectIds.length - 1)
            }
            // The filter label stays grey only when all three strings are empty; any chosen filter
            // colors it with the dark theme color.
            if (brandIds.isEmpty() && countryIds.isEmpty() && effectIds.isEmpty()) {
                view.txtFilter.setTextColor(Color.parseColor("#ff666666"))
            } else {
                view.txtFilter.setTextColor(AgentUtils.getThemeColorDark(context))
            }
            view.rcylProductList.refresh()
            view.drawerLayout.closeDrawers()
        }
        // Clears every isSelected flag in both lists of each filter, then empties countryId and
        // the three id strings before reloading. categoryId and order_by are kept, so the category
        // and the sort order stay in force.
        view.btnCancel.setOnClickListener {
            for (i in 0..(productFilterEffectList.size - 1)) {
                productFilterEffectList[i].isSelected = false
            }
            for (i in 0..(productFilterEffectShortList.size - 1)) {
                productFilterEffectShortList[i].isSelected = false
            }
            productFilterEffectListAdapter.notifyDataSetChanged()
            for (i in 0..(productFilterCountryList.size - 1)) {
                productFilterCountryList[i].isSelected = false
            }
            for (i in 0..(productFilterCountryShortList.size - 1)) {
                productFilterCountryShortList[i].isSelected = false
            }
            productFilterCountryListAdapter.notifyDataSetChanged()
            for (i in 0..(productFilterBrandList.size - 1)) {
                productFilterBrandList[i].isSelected = false
            }
            for (i in 0..(productFilterBrandShortList.size - 1)) {
                productFilterBrandShortList[i].isSelected = false
            }
            productFilterBrandListAdapter.notifyDataSetChanged()
            countryId = ""
            brandIds = ""
            countryIds = ""
            effectIds = ""
            view.rcylProductList.refresh()
            view.drawerLayout.closeDrawers()
            view.txtFilter.setTextColor(Color.parseColor("#ff666666"))
        }
        // Opens the filter drawer from the right edge.
        view.llytFilter.setOnClickListener {
            view.drawerLayout.openDrawer(Gravity.RIGHT)
        }
        // Switches the brand grid between its short and full list and swaps the arrow icon. The
        // flag set here decides which list the item callback toggles in.
        view.rlytBrand.setOnClickListener {
            if (isBrandMore) {
                isBrandMore = false
                view.imgBrandArrowDown.setImageResource(R.mipmap.icon_arrow_down)
                productFilterBrandListAdapter.productFilterContentList = productFilterBrandShortList
                productFilterBrandListAdapter.notifyDataSetChanged()
                view.rcylFilterBrandList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterBrandList.adapter = productFilterBrandListAdapter
            } else {
                isBrandMore = true
                view.imgBrandArrowDown.setImageResource(R.mipmap.icon_arrow_up)
                productFilterBrandListAdapter.productFilterContentList = productFilterBrandList
                productFilterBrandListAdapter.notifyDataSetChanged()
                view.rcylFilterBrandList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterBrandList.adapter = productFilterBrandListAdapter
            }
        }
        // Same switch as for brands, for the country grid.
        view.rlytCountry.setOnClickListener {
            if (isCountryMore) {
                isCountryMore = false
                view.imgCountryArrowDown.setImageResource(R.mipmap.icon_arrow_down)
                productFilterCountryListAdapter.productFilterContentList = productFilterCountryShortList
                productFilterCountryListAdapter.notifyDataSetChanged()
                view.rcylFilterCountryList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterCountryList.adapter = productFilterCountryListAdapter
            } else {
                isCountryMore = true
                view.imgCountryArrowDown.setImageResource(R.mipmap.icon_arrow_up)
                productFilterCountryListAdapter.productFilterContentList = productFilterCountryList
                productFilterCountryListAdapter.notifyDataSetChanged()
                view.rcylFilterCountryList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterCountryList.adapter = productFilterCountryListAdapter
            }
        }
        // Same switch as for brands, for the effect grid.
        view.rlytEffect.setOnClickListener {
            if (isEffectMore) {
                isEffectMore = false
                view.imgEffectArrowDown.setImageResource(R.mipmap.icon_arrow_down)
                productFilterEffectListAdapter.productFilterContentList = productFilterEffectShortList
                productFilterEffectListAdapter.notifyDataSetChanged()
                view.rcylFilterEffectList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterEffectList.adapter = productFilterEffectListAdapter
            } else {
                isEffectMore = true
                view.imgEffectArrowDown.setImageResource(R.mipmap.icon_arrow_up)
                productFilterEffectListAdapter.productFilterContentList = productFilterEffectList
                productFilterEffectListAdapter.notifyDataSetChanged()
                view.rcylFilterEffectList.layoutManager = GridLayoutManager(context, 2)
                view.rcylFilterEffectList.adapter = productFilterEffectListAdapter
            }
        }
    }

    /**
     * Registers with the event bus, then builds the views, starts loading and attaches the clicks.
     * initData's refresh() is called before initEvent, but its reply arrives later through the
     * callback.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        initView()
        initData()
        initEvent()
    }

    /**
     * Unregisters only when registered, so a destroy that never passed through onActivityCreated
     * does not try to unregister.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


    /**
     * Delivered on the main thread because it touches views. The category id sent by MainFragment
     * replaces categoryId and triggers a reload, after which refreshData highlights that category
     * if categoryList has it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(categoryIdEvent: MainFragment.CategoryIdEvent) {
        categoryId = categoryIdEvent.category_id
        view.rcylProductList.refresh()
    }

}
