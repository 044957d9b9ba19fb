/*
 * Shows a product's hygiene and germ detection indicators as two vertical lists fetched from the
 * server. initView reads goods_id from the arguments and binds each RecyclerView to an adapter
 * built over one of this fragment's own ArrayLists. initData then sends a GET to the detection
 * index endpoint with that id, and its callback appends into those same lists and notifies the
 * adapters. onActivityCreated calls initView before initData, because both the request parameter
 * and the callback's lateinit adapters depend on it.
 */
package com.lanvaria.makeupsafe.fragment.product

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.ProductIndicatorGermAdapter
import com.lanvaria.makeupsafe.adapter.ProductIndicatorHygieneAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.ProductIndicatorModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.fragment_product_info_indicator.view.*

import zuo.biao.library.base.BaseFragment

class ProductInfoIndicatorFragment :BaseFragment(){

    var goodsId=""

    /**
     * Each adapter is built over these exact instances, so the callback fills them in place and a
     * notify is enough to show the new rows.
     */
    var hygieneList=ArrayList<ProductIndicatorModel.Result.Hygiene>()
    var germList=ArrayList<ProductIndicatorModel.Result.Germ>()

    /**
     * These are lateinit, so reading either before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var hygieneListAdapter:ProductIndicatorHygieneAdapter
    lateinit var germListAdapter:ProductIndicatorGermAdapter

    override fun initData() {
        OkGo.get<ProductIndicatorModel>(AgentUtils.getServiceUrl("/goods/info/detectionIndex.ashx"))
                .params("goods_id",goodsId)
                .execute(object :JsonCallBack<ProductIndicatorModel>(ProductIndicatorModel::class.java){
                    override fun onSuccess(response: Response<ProductIndicatorModel>?) {
                        // A null response or body drops the answer and leaves both lists as they
                        // were.
                        if(response!=null&&response.body()!=null){
                            // An empty list from the server skips both the add and the notify, so
                            // the matching RecyclerView stays as it was.
                            if(response.body().result.hygiene_list.size>0){
                                hygieneList.addAll(response.body().result.hygiene_list)
                                hygieneListAdapter.notifyDataSetChanged()
                            }

                            if(response.body().result.germ_list.size>0){
                                germList.addAll(response.body().result.germ_list)
                                germListAdapter.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onError(response: Response<ProductIndicatorModel>?) {
                        super.onError(response)
                    }
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initData()
        initEvent()
    }

    override fun initEvent() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product_info_indicator)
        return view
    }


    override fun initView() {
        // The !! makes a fragment created without an arguments bundle crash here.
        goodsId=arguments!!.getString("goods_id")

        hygieneListAdapter= ProductIndicatorHygieneAdapter(hygieneList,context)
        getView().rcylHygieneList.adapter=hygieneListAdapter
        getView().rcylHygieneList.layoutManager= LinearLayoutManager(context)

        germListAdapter= ProductIndicatorGermAdapter(germList,context)
        getView().rcylGermList.adapter=germListAdapter
        getView().rcylGermList.layoutManager=LinearLayoutManager(context)
    }
}
