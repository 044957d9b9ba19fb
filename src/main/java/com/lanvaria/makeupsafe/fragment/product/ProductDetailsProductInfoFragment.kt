/*
 * Shows one product's detail page. It reads the goods id, name and picture from the fragment
 * arguments, fetches the product record from the goods-info service, and fills the header texts,
 * images, safety chips, effect chips, comments, ingredient list and a two-part progress bar. Four
 * header buttons each open a drop-down of filter options. The safety option asks the server for a
 * reduced ingredient list, while the active, acne and purpose options are kept as tags and applied
 * locally to that list by filterSelect. The fields hold the state these steps share: the last
 * server lists, the three current tags and the favorite flag. Setup must run as initView,
 * initData, initEvent, because the network callback and the click handlers use the adapters that
 * initView builds.
 */
package com.lanvaria.makeupsafe.fragment.product

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.CommonWebViewActivity
import com.lanvaria.makeupsafe.activity.product.OriginCountryProductListActivity
import com.lanvaria.makeupsafe.activity.product.ProductCommentAddActivity
import com.lanvaria.makeupsafe.adapter.EffectFilterListAdapter
import com.lanvaria.makeupsafe.adapter.ProductInfoCommentListAdapter
import com.lanvaria.makeupsafe.adapter.ProductInfoIngredientListAdapter
import com.lanvaria.makeupsafe.adapter.ProductInfoSafeEffectTagsListAdapter
import com.lanvaria.makeupsafe.adapter.ProductInfoSafeRateTagsListAdapter
import com.lanvaria.makeupsafe.conn.DialogCallback
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.EffectSafetyModel
import com.lanvaria.makeupsafe.model.ProductEffectFilterModel
import com.lanvaria.makeupsafe.model.ProductInfoModel
import com.lanvaria.makeupsafe.model.ProductInfoSafeRateModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.CommonPopupWindow
import com.lanvaria.makeupsafe.widget.HorizontalProgressBar

import kotlinx.android.synthetic.main.fragment_product_details_product_info.view.*

import org.greenrobot.eventbus.EventBus

import zuo.biao.library.base.BaseFragment

/**
 * Expects arguments under the keys goods_id, goods_name and goods_pic. The same three values are
 * forwarded when the user opens the add-comment screen.
 */
class ProductDetailsProductInfoFragment : BaseFragment() {

    /**
     * Each adapter is created once in initView over the matching list field below. The ingredient
     * adapter is replaced by a new one over filterList every time filterSelect runs.
     */
    lateinit var productInfoSafeRateTagsListAdapter: ProductInfoSafeRateTagsListAdapter
    lateinit var productInfoSafeEffectTagsListAdapter: ProductInfoSafeEffectTagsListAdapter
    lateinit var productInfoCommentListAdapter: ProductInfoCommentListAdapter
    lateinit var productInfoIngredientListAdapter: ProductInfoIngredientListAdapter
    /**
     * Copied from the arguments in initView and sent as goods_id with every request this fragment
     * makes.
     */
    var goodsId: String = ""
    var goodsName: String = ""
    var goodsPic: String = ""
    /**
     * Favorite flag from the server: 0 means not followed and 1 means followed. The follow button
     * flips it locally after each successful post. Any other value sets no icon and is never
     * flipped.
     */
    var isFavorite: Int = 0
    /**
     * Empty until the info request succeeds, so tapping the country image before then passes an
     * empty country_id.
     */
    var country_id: String = ""
    var country_name: String = ""
    var effectList: ArrayList<ProductInfoModel.Result.Effect> = arrayListOf()
    /**
     * Holds four entries after a load, in the order risk, pregnancy caution, fragrance,
     * preservative. Their 1-based positions become the security ids offered in the safety popup.
     */
    var safeList: ArrayList<ProductInfoSafeRateModel> = arrayListOf()
    var commentList: ArrayList<ProductInfoModel.Result.Comment> = arrayListOf()
    /**
     * Base list for local filtering. It holds the full list after a load, or the server-filtered
     * list after a safety choice.
     */
    var ingredientList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    var safetyList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    var activeList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    /**
     * Each of the three tags holds the display name of the option picked in its popup, and "全部"
     * switches that condition off. The tags outlive the popups, so later choices combine with
     * earlier ones.
     */
    var activeTag: String = "全部"
    var ancoTag: String = "全部"
    var ancoList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    var purposeTag: String = "全部"
    var purposeList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    /**
     * Result of the last filterSelect call, rebuilt from ingredientList on each call.
     */
    var filterList: ArrayList<ProductInfoModel.Result.Ingredient> = arrayListOf()
    lateinit var effectFilterListAdapter: EffectFilterListAdapter
    /**
     * Options of the popup currently open, cleared and refilled for whichever header was tapped.
     */
    var effectFilterList: ArrayList<ProductEffectFilterModel> = arrayListOf()


    /**
     * Posted on the default EventBus with a page index. Whatever subscribes decides what the index
     * selects.
     */
    data class PageSelectEvent(var page: Int)

    /**
     * Lays out the fragment through BaseFragment.setContentView and returns view as the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product_details_product_info)

        return view
    }

    /**
     * By this callback the view from onCreateView is in place, so the synthetic child lookups on
     * getView() in the three setup steps can find their views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // The !! throws if the fragment was created without an arguments bundle.
        goodsId = arguments!!.getString("goods_id")
        goodsName = arguments!!.getString("goods_name")
        goodsPic = arguments!!.getString("goods_pic")

        // Tints the intro icon with the theme's dark color, the same color used for active filter
        // labels.
        getView().imgIntro.setColorFilter(AgentUtils.getThemeColorDark(context))

        productInfoSafeRateTagsListAdapter = ProductInfoSafeRateTagsListAdapter(safeList, context)
        getView().rcylSafeList.adapter = productInfoSafeRateTagsListAdapter
        // The safety and effect grids use three columns, comments scroll horizontally, and
        // ingredients form a vertical list.
        getView().rcylSafeList.layoutManager = GridLayoutManager(context, 3)

        productInfoSafeEffectTagsListAdapter = ProductInfoSafeEffectTagsListAdapter(effectList, context)
        getView().rcylEffectList.adapter = productInfoSafeEffectTagsListAdapter
        getView().rcylEffectList.layoutManager = GridLayoutManager(context, 3)

        productInfoCommentListAdapter = ProductInfoCommentListAdapter(commentList, context)
        getView().rcylCommentList.adapter = productInfoCommentListAdapter
        getView().rcylCommentList.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        productInfoIngredientListAdapter = ProductInfoIngredientListAdapter(ingredientList, context)
        getView().rcylIngredientList.adapter = productInfoIngredientListAdapter
        getView().rcylIngredientList.layoutManager = LinearLayoutManager(context)

    }

    override fun initData() {
        // Requests the product record for goodsId, together with the user id kept in the app
        // preferences. The response also carries isFavorite, which sets the follow icon.
        OkGo.get<ProductInfoModel>(AgentUtils.getServiceUrl("/goods/info/goodsInfo.ashx"))
                .params("goods_id", goodsId)
                .params("user_id", MyApplication.getMyPreferences().userId)
                .execute(object : DialogCallback<ProductInfoModel>(context, ProductInfoModel::class.java) {
                    override fun onSuccess(response: Response<ProductInfoModel>?) {
                        // Nothing to show once the screen was left before the answer came.
                        if (response != null && getView() != null) {
                            // Only a body whose success equals "ok" updates the screen. Any other
                            // answer is dropped without a message.
                            if (response.body().success.equals("ok")) {
                                val result = response.body().result
                                isFavorite = result.isFavorite
                                country_id = result.country_id
                                country_name = result.country_name
                                // Only 0 and 1 choose an icon. Any other value keeps whatever
                                // image the layout set.
                                when (isFavorite) {
                                    0 -> {
                                        getView().imgFollowProduct.setImageResource(R.mipmap.ic_message_like)
                                    }
                                    1 -> {
                                        getView().imgFollowProduct.setImageResource(R.mipmap.ic_message_like_press)
                                    }
                                }
                                // For example, an ingredient_number of 25 shows as "- 全部25种成分 -".
                                getView().txtIngredientNo.text =
                                        "- 全部" + result.ingredient_number + "种成分 -"
                                getView().txtProductTitle.text = result.goods_name
                                getView().txtProductTitleEn.text = result.goods_name_en
                                getView().txtProductMark.text = result.license_number
                                // A safety_factor of 80 shows as "安全率 80%".
                                getView().txtSafeRate.text =
                                        "安全率 " + result.safety_factor + "%"

                                // Builds the four summary tags from the server's count fields,
                                // turning each count into a string for display.
                                var risk_number = ProductInfoSafeRateModel("风险成分", result.risk_number.toString())
                                var pregnant_number = ProductInfoSafeRateModel("孕妇慎用", result.pregnant_number.toString())
                                var essence_number = ProductInfoSafeRateModel("香精", result.essence_number.toString())
                                var preservative_number = ProductInfoSafeRateModel("防腐剂", result.preservative_number.toString())
                                // A rebuilt view loads again: the lists are refilled, not appended to.
                                safeList.clear()
                                safeList.add(risk_number)
                                safeList.add(pregnant_number)
                                safeList.add(essence_number)
                                safeList.add(preservative_number)
                                // The list object given to this adapter in initView is refilled
                                // and the adapter is then notified. The effect and ingredient
                                // lists below follow the same pattern.
                                productInfoSafeRateTagsListAdapter.notifyDataSetChanged()

                                effectList.clear()
                                effectList.addAll(result.effect_list)
                                productInfoSafeEffectTagsListAdapter.notifyDataSetChanged()

                                ingredientList.clear()
                                ingredientList.addAll(result.ingredient_list)
                                productInfoIngredientListAdapter.notifyDataSetChanged()

                                // ancoList keeps the ingredients with acne equal to 1, and
                                // activeList keeps those with stimulate equal to 1, each in server
                                // order.
                                ancoList.clear()
                                activeList.clear()
                                for (i in 0..result.ingredient_list.size-1) {
                                    if (result.ingredient_list[i].acne == 1){
                                        ancoList.add(result.ingredient_list[i])
                                    }
                                }
                                for (i in 0..result.ingredient_list.size-1) {
                                    if (result.ingredient_list[i].stimulate == 1){
                                        activeList.add(result.ingredient_list[i])
                                    }
                                }
                                // Old safety chips are removed first, so a second load does not
                                // add a second set.
                                getView().rcylSafeList1.removeAllViews()
                                // A single layout-params object gives every chip a 10 dp right
                                // margin and a 7 dp bottom margin. dpToPx converts these for the
                                // current screen.
                                var lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                lp.rightMargin = AgentUtils.dpToPx(10, context)
                                lp.bottomMargin = AgentUtils.dpToPx(7, context)

                                // One text chip per safety tag, with a light pink background and
                                // dark theme text. A fragrance count of 2 reads "香精：2种".
                                for(i in 0..safeList.size-1){
                                    val tv = TextView(context)
                                    tv.setPadding(AgentUtils.dpToPx(10, context),
                                            AgentUtils.dpToPx(3, context),
                                            AgentUtils.dpToPx(10, context),
                                            AgentUtils.dpToPx(3, context)
                                    )
                                    tv.textSize = 12f
                                    tv.setBackgroundResource(R.drawable.shape_bg_safe_effect_light_pink)
                                    tv.setTextColor(AgentUtils.getThemeColorDark(context))
                                    tv.text = safeList[i].safeName + "：" + safeList[i].safeRate + "种"
                                    getView().rcylSafeList1.addView(tv, lp)
                                }

                                // One chip per effect, with a dark pink background and white text.
                                // An effect whose ingredient_number is 3 reads "<effect name>：3种".
                                for(i in 0..effectList.size-1){
                                    val tv = TextView(context)
                                    tv.setPadding(AgentUtils.dpToPx(10, context),
                                            AgentUtils.dpToPx(3, context),
                                            AgentUtils.dpToPx(10, context),
                                            AgentUtils.dpToPx(3, context)
                                    )
                                    tv.textSize = 12f
                                    tv.setBackgroundResource(R.drawable.shape_bg_safe_effect_dark_pink)
                                    tv.setTextColor(resources.getColor(R.color.white))
                                    tv.text = effectList[i].effect_name + "：" + effectList[i].ingredient_number + "种"
                                    getView().rcylEffectList1.addView(tv, lp)
                                }


                                // A comment_count of 12 shows as "评论（12条）".
                                getView().txtCommentNum.text =
                                        "评论（" + result.comment_count + "条）"
                                // Glide loads the country icon and the product image with the
                                // shared placeholder options from AgentUtils.
                                Glide.with(context).load(result.country_icon)
                                        .apply(AgentUtils.GlidePlaceHolder()).into(getView().imgPicCountry)
                                Glide.with(context).load(result.image_url)
                                        .apply(AgentUtils.GlidePlaceHolder()).into(getView().imgPicProduct)

                                // Each width is converted to float and then truncated to an int,
                                // so a green width of 40.6 sets progress to 40.
                                getView().progressBar.progress = result.color_green_width.toFloat().toInt()
                                // A red width that truncates to 0, such as 0 or 0.7, fills the
                                // secondary bar to 100. Otherwise the secondary bar ends at green
                                // plus yellow. For example, green 40.6, yellow 30 and red 29.4
                                // give progress 40 and secondary 70.
                                if (result.color_red_width.toFloat().toInt() == 0){
                                    getView().progressBar.secondaryProgress = 100
                                }else{
                                    getView().progressBar.secondaryProgress = result.color_yellow_width.toFloat().toInt() + result.color_green_width.toFloat().toInt()
                                }

                            }
                        }
                    }
                })
    }

    /**
     * Styles a HorizontalProgressBar on a 0 to 100 scale: transparent track, round-rect mode on,
     * no text, and the fill color parsed from a string such as "#ff333333". Color.parseColor
     * throws IllegalArgumentException on a string it cannot parse.
     */
    private fun loadProgressBar(progress: HorizontalProgressBar, width: Int, color: String) {
        progress.setHorizontalColor(resources.getColor(R.color.transparent))
        progress.setHorizontalProgressColor(android.graphics.Color.parseColor(color))
        progress.setMax(100)
        progress.setRoundRect(true)
        progress.setShowText(false)
        progress.setProgress(width)
    }


    /**
     * Opens CommonWebViewActivity with the page address under the extra "url" and its heading
     * under "title".
     */
    private fun loadWebView(title: String, url: String) {
        val intent = Intent()
        intent.setClass(context, CommonWebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("title", title)
        startActivity(intent)
    }


    override fun initEvent() {
        getView().imgPicCountry.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, OriginCountryProductListActivity::class.java)
            intent.putExtra("country_id", country_id)
            startActivity(intent)
        }

        getView().llytIntro.setOnClickListener {
            // Opens a fixed explanation page in the in-app web view, headed "成分解读".
            loadWebView("成分解读", "http://u.app-host.example/ingredient.html")
        }

        getView().btnMoreComment.setOnClickListener {
            // Opens nothing itself. It only posts the event with page index 4.
            EventBus.getDefault().post(PageSelectEvent(4))
        }

        // Forwards the three argument values so the add-comment screen gets the same product.
        getView().txtAddComment.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, ProductCommentAddActivity::class.java)
            intent.putExtra("goods_id", goodsId)
            intent.putExtra("goods_name", goodsName)
            intent.putExtra("goods_pic", goodsPic)
            startActivity(intent)
        }

        getView().llytFollowProduct.setOnClickListener {
            // The same post both follows and unfollows. The icon and isFavorite flip only after
            // the server answers "ok"; otherwise the server's msg is shown as a short toast.
            OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/favorite/goodsFavorite.ashx"))
                    .params("goods_id", goodsId)
                    .params("user_id", MyApplication.getMyPreferences().userId)
                    .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                        override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                            if (response != null && getView() != null) {
                                if (response.body().success.equals("ok")) {
                                    if (isFavorite == 0) {
                                        getView().imgFollowProduct.setImageResource(R.mipmap.ic_message_like_press)
                                        isFavorite = 1
                                    } else if (isFavorite == 1) {
                                        getView().imgFollowProduct.setImageResource(R.mipmap.ic_message_like)
                                        isFavorite = 0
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
        }

        // All four header buttons share one popup builder, which picks its options and behaviour
        // from the clicked view's id.
        getView().llytSafe.setOnClickListener {
            showEffectFilter(getView().llytSafe)
        }
        getView().llytActive.setOnClickListener {
            showEffectFilter(getView().llytActive)
        }
        getView().llytAnco.setOnClickListener {
            showEffectFilter(getView().llytAnco)
        }
        getView().llytPurpose.setOnClickListener {
            showEffectFilter(getView().llytPurpose)
        }
    }

    /**
     * Makes a new popup and a new adapter on every tap. The popup always drops down under
     * llytEffectFilter, whichever header was tapped. effectFilterList is refilled after the
     * adapter is attached, and each case installs its own click listener, which applies the choice
     * and dismisses the popup.
     */
    private fun showEffectFilter(view: View) {
        val popEffectList = CommonPopupWindow(context, R.layout.pop_up_effect_filter_list)
        val rcylEffectList = popEffectList.contentView.findViewById<RecyclerView>(R.id.rcylEffectList)
        rcylEffectList.layoutManager = GridLayoutManager(context, 4)
        popEffectList.showAsDropDown(getView().llytEffectFilter)
        effectFilterListAdapter = EffectFilterListAdapter(effectFilterList, context)
        rcylEffectList.adapter = effectFilterListAdapter
        when (view.id) {
            R.id.llytSafe -> {
                effectFilterList.clear()
                // Option ids are "0" for all, then the 1-based position in safeList. With the four
                // tags from initData, "香精" gets id "3". Before the product loads, safeList is
                // empty and only "全部" is offered.
                var item = ProductEffectFilterModel("全部", "0")
                effectFilterList.add(item)
                for (i in 0..safeList.size-1) {
                    var item = ProductEffectFilterModel(safeList[i].safeName, (i+1).toString())
                    effectFilterList.add(item)
                }
                effectFilterListAdapter.setOnItemClickListener(object : EffectFilterListAdapter.OnItemClickListener {
                    override fun OnItemClick(position: Int, effect_id: String, effect_name: String) {
                        // For "全部" the label returns to "安全性" in #ff333333; any other choice shows
                        // its name in the dark theme color.
                        if (effect_name.equals("全部")) {
                            getView().txtSafe.text = "安全性"
                            getView().txtSafe.setTextColor(android.graphics.Color.parseColor("#ff333333"))
                        }else{
                            getView().txtSafe.text = effect_name
                            getView().txtSafe.setTextColor(AgentUtils.getThemeColorDark(context))
                        }
                        // Safety is filtered by the server: the chosen option's id is sent as
                        // security, together with goodsId.
                        OkGo.get<EffectSafetyModel>(AgentUtils.getServiceUrl("/goods/info/goodsInfoSelect.ashx"))
                                .params("goods_id", goodsId)
                                .params("security",effect_id )
                                .execute(object : JsonCallBack<EffectSafetyModel>(EffectSafetyModel::class.java){
                                    override fun onSuccess(response: Response<EffectSafetyModel>?) {
                                        if (response != null && getView() != null){
                                            if (response.body().success.equals("ok")) {
                                                // The server's list replaces ingredientList, with
                                                // the seven fields copied into
                                                // ProductInfoModel.Result.Ingredient. The three
                                                // local tags then narrow this new base.
                                                ingredientList.clear()
                                                for (i in 0..response.body().result.ingredient_list.size - 1) {
                                                    val ingredient = response.body().result.ingredient_list[i]
                                                    val item = ProductInfoModel.Result.Ingredient(
                                                            ingredient.acne,
                                                            ingredient.ingredient_id,
                                                            ingredient.ingredient_name,
                                                            ingredient.objective,
                                                            ingredient.security,
                                                            ingredient.security_grade,
                                                            ingredient.stimulate)
                                                    ingredientList.add(item)
                                                }
                                                // Reapplies the active, acne and purpose tags to the
                                                // new base list and redraws it.
                                                filterSelect(activeTag, ancoTag, purposeTag)
                                            }
                                        }
                                    }

                                    override fun onError(response: Response<EffectSafetyModel>?) {
                                        super.onError(response)
                                    }
                                })

                        // Dismissed at once, before the request answers. The ingredient list
                        // changes later, when the response arrives.
                        popEffectList.dismiss()
                    }
                })
            }
            R.id.llytActive -> {
                activeList.clear()
                effectFilterList.clear()
                // Two options only: "全部" switches the condition off, and "活性成分" keeps ingredients
                // whose stimulate is 1.
                var item = ProductEffectFilterModel("全部", "0")
                effectFilterList.add(item)
                var item1 = ProductEffectFilterModel("活性成分", "1")
                effectFilterList.add(item1)
                effectFilterListAdapter.setOnItemClickListener(object : EffectFilterListAdapter.OnItemClickListener {
                    override fun OnItemClick(position: Int, effect_id: String, effect_name: String) {
                        // Stores the option's display name, which filterSelect compares with "全部"
                        // and shows in the header label.
                        activeTag = effect_name
                        filterSelect(activeTag, ancoTag, purposeTag)
                        popEffectList.dismiss()
                    }
                })
            }
            R.id.llytAnco -> {
                ancoList.clear()
                effectFilterList.clear()
                var item = ProductEffectFilterModel("全部", "0")
                effectFilterList.add(item)
                // "有致痘风险" keeps ingredients whose acne is 1; "全部" switches the condition off.
                var item1 = ProductEffectFilterModel("有致痘风险", "1")
                effectFilterList.add(item1)
                effectFilterListAdapter.setOnItemClickListener(object : EffectFilterListAdapter.OnItemClickListener {
                    override fun OnItemClick(position: Int, effect_id: String, effect_name: String) {
                        ancoTag = effect_name
                        filterSelect(activeTag, ancoTag, purposeTag)
                        popEffectList.dismiss()
                    }
                })
            }
            R.id.llytPurpose -> {
                effectFilterList.clear()
                var item = ProductEffectFilterModel("全部", "0")
                effectFilterList.add(item)
                // Purpose options are the effect names from the last load, with ids 1 upward. The
                // listener uses only the name, and the id is never sent.
                for (i in 0..effectList.size-1) {
                    var item = ProductEffectFilterModel(effectList[i].effect_name, (i+1).toString())
                    effectFilterList.add(item)
                }
                effectFilterListAdapter.setOnItemClickListener(object : EffectFilterListAdapter.OnItemClickListener {
                    override fun OnItemClick(position: Int, effect_id: String, effect_name: String) {
                        purposeTag = effect_name
                        filterSelect(activeTag, ancoTag, purposeTag)
                        popEffectList.dismiss()
                    }
                })
            }
        }

    }

    /**
     * Updates the three header labels, then rebuilds filterList from ingredientList using every
     * condition that is switched on at once. The active tag requires stimulate 1, the acne tag
     * requires acne 1, and the purpose tag requires the objective text to contain the purpose
     * name. The eight branches below cover each on/off combination. For example, active on, acne
     * "全部" and purpose E keep only items with stimulate 1 whose objective contains E.
     */
    fun filterSelect(activeTag: String, acnoTag: String, purTag: String) {
        // Cleared first, so repeated calls never stack results.
        filterList.clear()
        // A "全部" tag restores the label's default text in #ff333333; any other tag shows its own
        // name in the dark theme color.
        if (activeTag.equals("全部")){
            getView().txtActive.text = "活性"
            getView().txtActive.setTextColor(android.graphics.Color.parseColor("#ff333333"))
        }else{
            getView().txtActive.text = activeTag
            getView().txtActive.setTextColor(AgentUtils.getThemeColorDark(context))
        }
        if (acnoTag.equals("全部")){
            getView().txtAnco.text = "治痘性"
            getView().txtAnco.setTextColor(android.graphics.Color.parseColor("#ff333333"))
        }else{
            getView().txtAnco.text = acnoTag
            getView().txtAnco.setTextColor(AgentUtils.getThemeColorDark(context))
        }
        if (purTag.equals("全部")){
            getView().txtPurpose.text = "功效/目的"
            getView().txtPurpose.setTextColor(android.graphics.Color.parseColor("#ff333333"))
        }else{
            getView().txtPurpose.text = purTag
            getView().txtPurpose.setTextColor(AgentUtils.getThemeColorDark(context))
        }
        // With all three tags on "全部", the whole base list is shown unchanged.
        if (activeTag.equals("全部")){
            if (acnoTag.equals("全部")){
                if (purTag.equals("全部")){
                    filterList.addAll(ingredientList)
                }else{
                    for (i in 0..ingredientList.size-1) {
                        // Plain substring test: the item matches if the purpose name appears
                        // anywhere in its objective text.
                        if (ingredientList[i].objective.contains(purposeTag)){
                            filterList.add(ingredientList[i])
                        }
                    }
                }
            }else{
                if (purTag.equals("全部")){
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].acne == 1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }else{
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].objective.contains(purposeTag) && ingredientList[i].acne==1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }
            }
        }else{
            if (acnoTag.equals("全部")){
                if (purTag.equals("全部")){
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].stimulate == 1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }else{
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].objective.contains(purposeTag) && ingredientList[i].stimulate==1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }
            }else{
                if (purTag.equals("全部")){
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].acne == 1 && ingredientList[i].stimulate==1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }else{
                    // With all three conditions on, an ingredient must pass every test to be kept.
                    for (i in 0..ingredientList.size-1) {
                        if (ingredientList[i].objective.contains(purposeTag) && ingredientList[i].stimulate==1 && ingredientList[i].acne==1){
                            filterList.add(ingredientList[i])
                        }
                    }
                }
            }
        }

        // A fresh adapter over filterList replaces the one from initView, so the visible list is
        // filterList from now on. An empty result shows an empty list.
        productInfoIngredientListAdapter = ProductInfoIngredientListAdapter(filterList, context)
        getView().rcylIngredientList.adapter = productInfoIngredientListAdapter

    }
}
