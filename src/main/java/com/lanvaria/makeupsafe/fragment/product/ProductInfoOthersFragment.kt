/*
 * Loads one product's free-text details from the server and shows them in four text fields:
 * sensory index, usage method, storage and shelf life. initView takes goods_id from the arguments.
 * initData then sends it as a GET parameter to the other-info endpoint, and the success callback
 * copies the four result strings into the views. onActivityCreated keeps that order because
 * initData reads goodsId. No data is kept beyond that id and the views themselves.
 */
package com.lanvaria.makeupsafe.fragment.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.ProductInfoOtherInfoModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.fragment_product_info_others.view.*

import zuo.biao.library.base.BaseFragment

class ProductInfoOthersFragment : BaseFragment(){

    var goodsId=""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product_info_others)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // This runs after the view exists, so the callback can write into it, and initView goes
        // first so the request carries the real goods_id rather than the empty default.
        initView()
        initData()
        initEvent()
    }

    override fun initData() {
        OkGo.get<ProductInfoOtherInfoModel>(AgentUtils.getServiceUrl("/goods/info/otherInfo.ashx"))
                .params("goods_id",goodsId)
                .execute(object :JsonCallBack<ProductInfoOtherInfoModel>(ProductInfoOtherInfoModel::class.java){

                    override fun onSuccess(response: Response<ProductInfoOtherInfoModel>?) {
                        // A null response, body or result leaves all four text fields as they
                        // were, and so does a view gone with the screen left before the answer.
                        if (response!=null&&response.body()!=null&& response.body().result!=null && getView()!=null){
                            var result=response.body().result
                            getView().txtSensoryIndex.text=result.sensory_index
                            getView().txtUsageMethod.text=result.usage_method
                            getView().txtStorage.text=result.storage
                            getView().txtShelfLife.text=result.shelf_life
                        }
                    }

                    override fun onError(response: Response<ProductInfoOtherInfoModel>?) {
                        // This only defers to JsonCallBack's own error handling; nothing here
                        // touches the text fields.
                        super.onError(response)
                    }
                })
    }

    override fun initView() {
        goodsId=arguments!!.getString("goods_id")
    }

    override fun initEvent() {

    }
}
