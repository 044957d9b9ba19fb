/*
 * Shows one ingredient's details and a two-column grid of related products under a scrolling
 * header. onCreate runs initView, initData and initEvent in that order: initView reads the
 * ingredient id and wraps the product adapter with the header, initData wires the refresh and
 * load-more listeners and then starts a refresh, and initEvent sets the click handlers.
 * refreshData reloads the header and replaces the product list, while loadMoreData appends later
 * pages. The fields ingredientId, page, isFavorite and relativeProductList carry state across
 * these callbacks.
 */
package com.lanvaria.makeupsafe.activity.product

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.annotation.RequiresApi
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.ProductRelativeListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.CommonSuccessMsgModel
import com.lanvaria.makeupsafe.model.ProductInfoIngredientDiscriptionModel
import com.lanvaria.makeupsafe.model.ProductInfoRelativeProductModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import com.lanvaria.makeupsafe.widget.XCFlowLayout
import kotlinx.android.synthetic.main.activity_product_info_ingredient_description.*
import kotlinx.android.synthetic.main.view_header_ingredient_description.*

class ProductInfoIngredientDescriptionActivity:BaseNewActivity() {

    // Set from the intent extra "ingredient_id" in initView and sent with every request, so it
    // must be filled before the first refresh.
    var ingredientId=""

    // Holds the header views (description, grade, tags, follow button); it is inflated here rather
    // than in the activity layout, so it scrolls as the first row of the list.
    lateinit var viewHeader:View

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    // True while the full description is visible; the llytMore click flips it.
    var isBrief=false
    lateinit var imgArrowMore:ImageView
    lateinit var llytMore:LinearLayout

    // Server-supplied favorite state, 0 or 1; any other value leaves the follow icon unchanged and
    // makes a successful follow click skip the toggle.
    var isFavorite=0


    lateinit var productRelativeListAdapter:ProductRelativeListAdapter
    // This same list instance is passed to the adapter's constructor and to setDataList;
    // refreshData clears and refills it and loadMoreData appends to it.
    var relativeProductList=ArrayList<ProductInfoRelativeProductModel.Result.Goods>()


    // Copies of the last refresh's tag lists, cleared on every refresh before being refilled.
    var effectTags=ArrayList<ProductInfoIngredientDiscriptionModel.Result.Effect>()
    var dangerTags=ArrayList<ProductInfoIngredientDiscriptionModel.Result.Danger>()

    // Current page of related products: refreshData resets it to 1 and loadMoreData increments it
    // before requesting, so the first load more after a refresh asks for pageIndex 2.
    var page=1

    override fun getActivity(): Activity {
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_info_ingredient_description)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        mImmersionBar.titleBar(findViewById<LinearLayout>(R.id.rlytRoot))
        findViewById<LinearLayout>(R.id.llytBack)!!.setOnClickListener {
            finish()
        }





        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))

        txtTitle.text="成分说明"

        // Inflated with no parent because LRecyclerViewAdapter places it as a header row; llytMore
        // and imgArrowMore must be looked up in this view.
        viewHeader= LayoutInflater.from(this).inflate(R.layout.view_header_ingredient_description,null)

        llytMore=viewHeader!!.findViewById<LinearLayout>(R.id.llytMore)
        imgArrowMore=viewHeader!!.findViewById<ImageView>(R.id.imgArrowMore)

        ingredientId=intent.getStringExtra("ingredient_id")



        productRelativeListAdapter= ProductRelativeListAdapter(relativeProductList,context)
        lRecyclerViewAdapter= LRecyclerViewAdapter(productRelativeListAdapter)
        // The header is attached to the wrapping adapter before that adapter is given to the list
        // below.
        lRecyclerViewAdapter.addHeaderView(viewHeader)


        rcylRelatvieProductList.setRefreshHeader(LRefreshHeader(context))
        rcylRelatvieProductList.layoutManager=GridLayoutManager(this,2)
        rcylRelatvieProductList.adapter=lRecyclerViewAdapter


    }

    override fun initData() {

        rcylRelatvieProductList.setOnRefreshListener(object :OnRefreshListener{
            override fun onRefresh() {
                refreshData()
            }
        })

        rcylRelatvieProductList.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore() {
                loadMoreData()
            }
        })

        // Starts a refresh, so the first load goes through the listener above into refreshData,
        // the same path as a user pull.
        rcylRelatvieProductList.refresh()
    }

    override fun initEvent() {
        // Both description views get the same text in refreshData; this click swaps which one is
        // visible and points the arrow up while the full text shows and down while the brief one
        // does.
        llytMore.setOnClickListener {
            if(isBrief){
                txtFullInfo.visibility=View.GONE
                txtBriefInfo.visibility=View.VISIBLE
                imgArrowMore.setImageResource(R.mipmap.icon_arrow_down)
                isBrief=false
            }
            else{
                isBrief=true
                txtFullInfo.visibility=View.VISIBLE
                txtBriefInfo.visibility=View.GONE
                imgArrowMore.setImageResource(R.mipmap.icon_arrow_up)

            }
        }

        // One endpoint serves both follow and unfollow: on "ok" the local isFavorite flips between
        // 0 and 1 and the icon swaps, and on failure or error nothing changes.
        findViewById<LinearLayout>(R.id.llytFollow)!!.setOnClickListener {
            OkGo.post<CommonSuccessMsgModel>(AgentUtils.getServiceUrl("/favorite/ingredientFavorite.ashx"))
                    .params("ingredient_id",ingredientId)
                    .params("user_id",MyApplication.myPreferences.userId)
                    .execute(object :JsonCallBack<CommonSuccessMsgModel>(CommonSuccessMsgModel::class.java){
                        override fun onSuccess(response: Response<CommonSuccessMsgModel>?) {
                            if(response!=null&&response.body().success.equals("ok")){
                                if(isFavorite==0){
                                    findViewById<ImageView>(R.id.imgFollow)!!.setImageResource(R.mipmap.ic_message_like_press)
                                    isFavorite=1
                                }
                                else if(isFavorite==1){
                                    findViewById<ImageView>(R.id.imgFollow)!!.setImageResource(R.mipmap.ic_message_like)
                                    isFavorite=0
                                }

                            }
                        }

                        // Only the base JsonCallBack handling runs, so the icon and isFavorite
                        // stay as they were.
                        override fun onError(response: Response<CommonSuccessMsgModel>?) {
                            super.onError(response)
                        }
                    })


        }
    }

    // Fetches the full ingredient record plus its first related products, rebuilds every header
    // widget from it and replaces the product list, ending each path with refreshComplete so the
    // refresh header is dismissed.
    private fun refreshData(){
        // a refresh starts paging over from the first page
        page=1
        OkGo.get<ProductInfoIngredientDiscriptionModel>(AgentUtils.getServiceUrl("/goods/info/ingredient.ashx"))
                .params("ingredient_id",ingredientId)
                .params("user_id",MyApplication.myPreferences.userId)
                .execute(object : JsonCallBack<ProductInfoIngredientDiscriptionModel>(ProductInfoIngredientDiscriptionModel::class.java){
                    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                    @SuppressLint("ResourceType")
                    override fun onSuccess(response: Response<ProductInfoIngredientDiscriptionModel>?) {
                        // Any null response or non-"ok" result skips all updates and keeps the
                        // previous screen contents.
                        if(response!=null&&response.body()!=null&&response.body().success.equals("ok")){


                            // Clearing before addAll keeps a second refresh from duplicating tags
                            // and products.
                            effectTags.clear()
                            dangerTags.clear()
                            relativeProductList.clear()

                            var result=response.body().result


                            // The server value overrides the local follow state, so a refresh
                            // resyncs the icon after follow clicks.
                            isFavorite=result.isFavorite
                            when(isFavorite){
                                0->findViewById<ImageView>(R.id.imgFollow)!!.setImageResource(R.mipmap.ic_message_like)
                                1->findViewById<ImageView>(R.id.imgFollow)!!.setImageResource(R.mipmap.ic_message_like_press)
                            }



                            effectTags.addAll(response.body().result.effect_list)
                            dangerTags.addAll(response.body().result.danger_list)

                            // Old tag views are removed first, otherwise each refresh would stack
                            // new tags after the previous ones.
                            findViewById<XCFlowLayout>(R.id.rcylEffectList).removeAllViews()
                            findViewById<XCFlowLayout>(R.id.rcylDangerList).removeAllViews()
                            // One layoutParams object is shared by every effect and danger tag,
                            // giving each 5dp right, top and bottom margins.
                            var layoutParams=ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                            layoutParams.rightMargin=AgentUtils.dpToPx(5,context)
                            layoutParams.topMargin=AgentUtils.dpToPx(5,context)
                            layoutParams.bottomMargin=AgentUtils.dpToPx(5,context)
                            // Effect tags are built in code as themed TextViews with 10dp
                            // horizontal and 5dp vertical padding and 12sp text.
                            for(i in effectTags.indices){
                                var btnTagName=TextView(context)
                                btnTagName.setPadding(AgentUtils.dpToPx(10,context),AgentUtils.dpToPx(5,context),AgentUtils.dpToPx(10,context),AgentUtils.dpToPx(5,context))
                                btnTagName.textSize=12f
                                btnTagName.setTextColor(AgentUtils.getThemeColorDark(context))
                                btnTagName.setBackground(resources.getDrawable(R.drawable.shape_btn_pink_light_12,context.theme))
                                btnTagName.text=effectTags[i].effect_name
                                findViewById<XCFlowLayout>(R.id.rcylEffectList).addView(btnTagName,layoutParams)
                            }
                            // Danger tags use an inflated item layout instead, so their look comes
                            // from that layout rather than from code.
                            for(i in dangerTags.indices){
                                var dataTags=LayoutInflater.from(context).inflate(R.layout.item_product_info_danger_tag,null)
                                var txtDangerTag=dataTags.findViewById<TextView>(R.id.txtDangerTag)
                                txtDangerTag.text=dangerTags[i].danger_name
                                findViewById<XCFlowLayout>(R.id.rcylDangerList).addView(dataTags,layoutParams)
                            }



                            txtIngredientName.text=result.ingredient_name
                            txtCasNo.text="CAS号："+result.cas_no
                            // Grades 1, 2 and 3 each set a label, a text color and a badge
                            // background (safe, relatively safe, danger resources); any other
                            // grade leaves the previous values in place.
                            when(result.security_grade){
                                1->{
                                    txtSecurityGradeName.text="安全"
                                    txtSecurityGradeName.setTextColor(resources.getColor(R.color.colorSafe))
                                    txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_green)
                                }
                                2->{
                                    txtSecurityGradeName.text="相对安全"
                                    txtSecurityGradeName.setTextColor(resources.getColor(R.color.colorRelativeSafe))
                                    txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_yellow)
                                }
                                3->{
                                    txtSecurityGradeName.text="潜在危险成分"
                                    txtSecurityGradeName.setTextColor(resources.getColor(R.color.colorDanger))
                                    txtSecurityGrade.setBackgroundResource(R.drawable.shape_product_info_safe_grade_red)
                                }
                            }

                            // The badge text itself is the server string, independent of the
                            // numeric grade used above.
                            txtSecurityGrade.text=result.security

                            txtBriefInfo.text=result.ingredient_info
                            txtFullInfo.text=result.ingredient_info

                            txtRecordCount.text=result.recordCount.toString()+" 件"
                            // Each goods entry is copied into the ProductInfoRelativeProductModel
                            // Goods type that load more also appends; with an empty goods_list the
                            // range 0..-1 is empty and nothing is added.
                            for(i in 0..result.goods_list.size-1){
                                var listModel=ProductInfoRelativeProductModel.Result.Goods(result.goods_list[i].goods_id,result.goods_list[i].goods_image,result.goods_list[i].goods_name,result.goods_list[i].pageviews,result.goods_list[i].safety_factor)
                                relativeProductList.add(listModel)
                            }


                            // The adapter gets the refilled shared list, which replaces what it
                            // showed before.
                            productRelativeListAdapter.setDataList(relativeProductList)
                            lRecyclerViewAdapter= LRecyclerViewAdapter(productRelativeListAdapter)




                            // Called on the success, failure and error paths alike so the refresh
                            // spinner never stays open.
                            rcylRelatvieProductList.refreshComplete(10)
                        } else {
                            rcylRelatvieProductList.refreshComplete(10)
                        }
                    }

                    override fun onError(response: Response<ProductInfoIngredientDiscriptionModel>?) {
                        super.onError(response)
                        rcylRelatvieProductList.refreshComplete(10)
                    }


                })
    }

    // Requests the next page of related products only; the header and tags are not touched.
    private fun loadMoreData(){
        page++
        OkGo.get<ProductInfoRelativeProductModel>(AgentUtils.getServiceUrl("/goods/info/ingredientMore.ashx"))
                .params("ingredient_id",ingredientId)
                .params("pageIndex",page)
                .execute(object : JsonCallBack<ProductInfoRelativeProductModel>(ProductInfoRelativeProductModel::class.java){
                    override fun onSuccess(response: Response<ProductInfoRelativeProductModel>?) {
                        if(response!=null){

                            if(response.body().success.equals("ok")){
                                // New goods go after the existing ones; a non-"ok" body adds
                                // nothing but still reaches setDataList and refreshComplete, and
                                // page keeps its incremented value.
                                relativeProductList.addAll(response.body().result.goods_list!!)
                            }

                            productRelativeListAdapter.setDataList(relativeProductList)

                            rcylRelatvieProductList.refreshComplete(10)

                        }
                    }

                    override fun onError(response: Response<ProductInfoRelativeProductModel>?) {
                        super.onError(response)
                        // The failed page is asked for again by the next load more.
                        page--
                        rcylRelatvieProductList.refreshComplete(10)
                    }
                })
    }
}
