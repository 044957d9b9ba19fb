/*
 * Shows one brand's details and products in a two-column grid, with the brand header placed above
 * the products. A pull to refresh reloads the brand info and its first goods, and load more
 * appends further pages. Creation has to run initView first, because it reads the brand id and
 * sets up the adapter and header that the later steps use. The page, isFavorite and isMore fields
 * carry state between the network callbacks and the click handlers.
 */
package com.lanvaria.makeupsafe.activity.brand

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.ProductListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.BrandInfoModel
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.GoodsListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_product_brand_info.*
import kotlinx.android.synthetic.main.view_header_brand_product.*

class ProductBrandInfoActivity : BaseNewActivity() {

    // Page of goods last requested. Only loadMoreData sends it, and refreshData sets it back to 1.
    var page = 1

    lateinit var viewHeader: View

    lateinit var llytArrow: LinearLayout

    var brandId = ""

    // Holds 0 or 1, following the brand info reply and later follow toggles; any other value
    // leaves the follow icon unchanged.
    var isFavorite = 0

    // True while the full description shows instead of the brief one.
    var isMore = false

    // The adapter is built on this list, and every reply writes into it, so refresh and load more
    // share the same data.
    var productBrandList: ArrayList<GoodsListModel.Result.Goods> = ArrayList()

    lateinit var productBrandListAdapter: ProductListAdapter

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    override fun getActivity(): Activity {
        return this
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_brand_info)

        // initData must come after initView, because its refresh() call leads to refreshData,
        // which needs brandId and the adapter that initView sets up.
        initView()
        initData()
        initEvent()
    }


    override fun initView() {

        mImmersionBar.titleBar(rlytRoot)

        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))

        txtTitle.text = intent.getStringExtra("brand_name")

        llytBack.setOnClickListener {
            finish()
        }

        brandId = intent.getStringExtra("brand_id")

        // The header is inflated with no parent and handed to LRecyclerViewAdapter. Its arrow is
        // looked up on this view, not through the synthetic accessors.
        viewHeader = LayoutInflater.from(context).inflate(R.layout.view_header_brand_product, null)

        llytArrow = viewHeader.findViewById(R.id.llytArrow)

        productBrandListAdapter = ProductListAdapter(productBrandList, context)

        lRecyclerViewAdapter = LRecyclerViewAdapter(productBrandListAdapter)

        lRecyclerViewAdapter.addHeaderView(viewHeader)

        rcylBrandProductList.setRefreshHeader(LRefreshHeader(context))

        // Two columns, so each row shows a pair of products below the header.
        rcylBrandProductList.layoutManager = GridLayoutManager(context, 2)

        rcylBrandProductList.adapter = lRecyclerViewAdapter
    }


    override fun initData() {

        rcylBrandProductList.setOnRefreshListener {
            refreshData()
        }

        rcylBrandProductList.setOnLoadMoreListener {
            loadMoreData()
        }

        // Starts the first load through the refresh listener, so the initial data and a pull to
        // refresh take the same path.
        rcylBrandProductList.refresh()
    }


    private fun refreshData() {
        // Resets paging so that a later load more asks for page 2 after this reload.
        page = 1
        OkGo.get<BrandInfoModel>(AgentUtils.getServiceUrl("/brand/brandInfo.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("brand_id", brandId)
            .execute(object : JsonCallBack<BrandInfoModel>(BrandInfoModel::class.java) {
                override fun onSuccess(response: Response<BrandInfoModel>?) {
                    response?.let {
                        // The list is cleared only after a successful reply, so a failed refresh
                        // keeps the items already shown.
                        productBrandList.clear()
                        val result = response.body().result

                        isFavorite = result.isFavorite

                        when (isFavorite) {
                            0 -> imgFollow.setImageResource(R.mipmap.ic_message_like)
                            1 -> imgFollow.setImageResource(R.mipmap.ic_message_like_press)
                        }

                        Glide.with(context)
                            .load(result.image_url)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgBrandBg)

                        Glide.with(context)
                            .load(result.brand_logo)
                            .apply(AgentUtils.GlidePlaceHolder())
                            .into(imgBrandLogo)

                        // Both text views get the same description, and the arrow handler in
                        // initEvent only swaps which one is visible.
                        txtBrandInfoBrief.text = result.describe

                        txtBrandInfoFull.text = result.describe

                        // Convert the brand's goods into the list model used by the adapter
                        for ( i in 0 until result.goods_list.size){
                            val goodsModel = GoodsListModel.Result.Goods(
                                    result.goods_list[i].goods_id,
                                    result.goods_list[i].goods_image,
                                    result.goods_list[i].goods_name,
                                    result.goods_list[i].pageviews,
                                    result.goods_list[i].safety_factor)
                            productBrandList.add( goodsModel)
                        }


                        productBrandListAdapter.setDataList(productBrandList)

                        // Ends the refresh indicator; the error branch calls it too, so the
                        // spinner stops either way.
                        rcylBrandProductList.refreshComplete(10)
                    }

                }

                override fun onError(response: Response<BrandInfoModel>?) {
                    super.onError(response)
                    rcylBrandProductList.refreshComplete(10)
                }
            })
    }


    private fun loadMoreData() {
        // The page number goes up before the request is sent. For example, with page at 1 the
        // request asks for pageIndex 2.
        page += 1
        OkGo.get<GoodsListModel>(AgentUtils.getServiceUrl("/brand/brandInfoMore.ashx"))
            .params("pageIndex", page)
            .params("brand_id", brandId)
            .execute(object : JsonCallBack<GoodsListModel>(GoodsListModel::class.java) {
                override fun onSuccess(response: Response<GoodsListModel>?) {
                    response?.let {
                        val result = response.body().result
                        // Appends to the existing list, so the new page follows the items that
                        // refreshData loaded.
                        productBrandList.addAll(result.goods_list)
                        productBrandListAdapter.setDataList(productBrandList)
                        rcylBrandProductList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<GoodsListModel>?) {
                    super.onError(response)
                    // Undoes the increment, so a failed request for page 2 leaves page at 1 and
                    // the next load more asks for page 2 again.
                    page -= 1
                    rcylBrandProductList.refreshComplete(10)
                }
            })
    }


    override fun initEvent() {

        // Sends the same request whether or not the brand is followed; the icon and isFavorite
        // flip locally only when the reply's success equals "ok".
        llytFollow.setOnClickListener {
            OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/favorite/brandFavorite.ashx"))
                .params("brand_id", brandId)
                .params("user_id", MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java) {
                    override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                        response?.let {
                            if (response.body().success == "ok") {
                                if (isFavorite == 0) {
                                    imgFollow.setImageResource(R.mipmap.ic_message_like_press)
                                    isFavorite = 1
                                } else if (isFavorite == 1) {
                                    imgFollow.setImageResource(R.mipmap.ic_message_like)
                                    isFavorite = 0
                                }
                            }
                        }
                    }

                    override fun onError(response: Response<CommonSuccessMsgModel>?) {
                        super.onError(response)
                    }
                })
        }

        // Switches between the brief and full description and points the arrow down or up to match
        // isMore.
        llytArrow.setOnClickListener {
            if (isMore) {
                txtBrandInfoFull.visibility = View.GONE
                txtBrandInfoBrief.visibility = View.VISIBLE
                imgArrow.setImageResource(R.mipmap.icon_arrow_down)
                isMore = false
            } else {
                txtBrandInfoFull.visibility = View.VISIBLE
                txtBrandInfoBrief.visibility = View.GONE
                imgArrow.setImageResource(R.mipmap.icon_arrow_up)
                isMore = true
            }
        }

    }


}
