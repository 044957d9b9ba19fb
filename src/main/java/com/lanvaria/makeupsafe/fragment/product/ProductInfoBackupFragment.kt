/*
 * Loads one product's filing records and shows them as a vertical list. The goods id comes from
 * the fragment arguments and is the only parameter of a single GET request. The request's records
 * are appended to a list that the adapter also holds, and the adapter is then notified.
 * onActivityCreated runs initView before initData, so goodsId and the adapter both exist before
 * the request callback uses them.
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
import com.lanvaria.makeupsafe.adapter.ProductInfoBackupListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.ProductInfoRecordInfoModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.fragment_product_info_backup_info.*

import zuo.biao.library.base.BaseFragment

/**
 * 备案信息
 */
class ProductInfoBackupFragment : BaseFragment() {
    /**
     * Created in initView; the success callback in initData calls notifyDataSetChanged on it, so
     * initView must run first.
     */
    lateinit var backupListAdapter: ProductInfoBackupListAdapter
    /**
     * The same list instance is handed to the adapter, so rows appear by appending here and
     * notifying; the list itself is never replaced.
     */
    var backupList: ArrayList<ProductInfoRecordInfoModel.Result.Record> = ArrayList()
    var goodsId: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product_info_backup_info)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // arguments!! throws if the fragment was created without arguments; the value read here is
        // the only request parameter in initData.
        goodsId = arguments!!.getString("goods_id")
        //备案列表
        backupListAdapter = ProductInfoBackupListAdapter(backupList, context)
        rcylBackupList.adapter = backupListAdapter
        rcylBackupList.layoutManager = LinearLayoutManager(context)


    }

    override fun initData() {
        OkGo.get<ProductInfoRecordInfoModel>(AgentUtils.getServiceUrl("/goods/info/recordInfo.ashx"))
            .params("goods_id", goodsId)
            .execute(object : JsonCallBack<ProductInfoRecordInfoModel>(ProductInfoRecordInfoModel::class.java) {
                override fun onSuccess(response: Response<ProductInfoRecordInfoModel>?) {
                    if (response != null) {
                        if (response.body() != null) {
                            // An empty record list leaves both the list and the view as they were;
                            // records are added to whatever the list already holds.
                            if (response.body().result.record_list.size > 0) {
                                backupList.addAll(response.body().result.record_list)
                                backupListAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                // Only delegates to JsonCallBack, so on failure the list keeps its current
                // contents.
                override fun onError(response: Response<ProductInfoRecordInfoModel>?) {
                    super.onError(response)
                }
            })
    }

    override fun initEvent() {

    }


}
