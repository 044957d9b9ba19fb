/*
 * Shows a two-column grid of products with back, cancel and search controls, and tapping the
 * search text opens SearchProductActivity. initView gives the grid a ProductListAdapter over a new
 * empty list, while initData fills productList with sample entries.
 */
package com.lanvaria.makeupsafe.activity.product

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.search.SearchProductActivity
import com.lanvaria.makeupsafe.adapter.ProductListAdapter
import com.lanvaria.makeupsafe.model.ProductListDataModel
import com.lanvaria.makeupsafe.utils.AgentUtils

import kotlinx.android.synthetic.main.activity_product_list.*

/**
 * 产品列表Activity
 */
class ProductListActivity : BaseNewActivity() {

    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    // Set in initView just before it becomes the list's adapter.
    lateinit var productListAdapter: ProductListAdapter

    // initData fills this with eleven sample entries.
    var productList = ArrayList<ProductListDataModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_list)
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
        rcylProductList.layoutManager = GridLayoutManager(this, 2)
        productListAdapter = ProductListAdapter(ArrayList(), context)
        rcylProductList.adapter = productListAdapter
    }

    override fun initData() {
        // 0..10 is inclusive, so the loop makes eleven entries. For i = 3 the last two fields
        // become "{3}0%" and "193", since only $i is substituted and the braces stay literal.
        for (i in 0..10) {
            val productModel = ProductListDataModel(R.mipmap.bg_product, "标题", "{$i}0%", "19$i")
            productList.add(productModel)
        }
    }

    override fun initEvent() {
        // Both the back row and the cancel row close the screen.
        llytBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        llytCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })

        txSearchContent.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                toActivity(SearchProductActivity.createIntent(this@ProductListActivity))
            }
        })
    }
}
