/*
 * Shows the signed-in user's collected ingredients as a paged list with pull-to-refresh and
 * load-more. When the activity is created, initView sets up the adapters and list, and initData
 * wires the listeners and starts the first refresh. refreshData asks the server for page 1 and
 * replaces the list's rows, and loadMoreData asks for the page after the current one and appends
 * its rows. Both read the user id from MyApplication.myPreferences, share the page counter and the
 * backing list, and call refreshComplete on rcylIngredientList when a response arrives.
 */
package com.lanvaria.makeupsafe.fragment.collection

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.MyCollectionIngredientListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.MyCollectionIngredientListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.fragment_my_collection_ingredient.*

import zuo.biao.library.base.BaseFragment

class MyCollectionIngredientFragment : BaseFragment() {

    /**
     * Wrapper around myCollectionIngredientListAdapter; this wrapper, not the inner adapter, is
     * what rcylIngredientList is given as its adapter.
     */
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter

    lateinit var myCollectionIngredientListAdapter: MyCollectionIngredientListAdapter

    /**
     * Single list instance shared with the adapter, which is constructed around it; the callbacks
     * mutate it in place rather than building a new list.
     */
    var myCollectionIngredientList: ArrayList<MyCollectionIngredientListModel.Result.Ingredient> = arrayListOf()

    /**
     * Number of the last page loaded; refreshData resets it to 1 and loadMoreData advances it,
     * stepping it back when its request fails.
     */
    var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_my_collection_ingredient)
        return view
    }

    /**
     * Order matters: initData's refresh leads to callbacks that use the lateinit adapter, so
     * initView has to assign it first.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    override fun initData() {
        rcylIngredientList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshData()
            }
        })

        rcylIngredientList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreData()
            }
        })

        // Triggers the refresh listener set above, so page 1 is requested as soon as the fragment
        // is shown.
        rcylIngredientList.refresh()
    }

    /**
     * Example of the paging: with page at 3 after two load-mores, this sends pageIndex 4; a
     * failure puts page back to 3, so the next attempt asks for 4 again.
     */
    private fun loadMoreData() {
        page++
        OkGo.get<MyCollectionIngredientListModel>(AgentUtils.getServiceUrl("/i/collection/ingredient.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<MyCollectionIngredientListModel>(MyCollectionIngredientListModel::class.java) {
                override fun onSuccess(response: Response<MyCollectionIngredientListModel>?) {
                    if (response != null) {
                        // New rows are added after the existing ones, so earlier pages remain in
                        // the list.
                        myCollectionIngredientList.addAll(response.body().result.ingredient_list)
                        myCollectionIngredientListAdapter.setDataList(myCollectionIngredientList)
                        rcylIngredientList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyCollectionIngredientListModel>?) {
                    super.onError(response)
                    // Undoes the increment, so the failed page is asked for again next time.
                    page--
                    rcylIngredientList.refreshComplete(10)
                }
            })
    }

    /**
     * page goes back to 1 before the request is sent, so any later load-more starts from page 2.
     */
    private fun refreshData() {
        page = 1
        OkGo.get<MyCollectionIngredientListModel>(AgentUtils.getServiceUrl("/i/collection/ingredient.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<MyCollectionIngredientListModel>(MyCollectionIngredientListModel::class.java) {
                override fun onSuccess(response: Response<MyCollectionIngredientListModel>?) {
                    if (response != null) {
                        // The clear happens only once a response has arrived, so a failed refresh
                        // leaves the earlier rows visible.
                        myCollectionIngredientList.clear()
                        myCollectionIngredientList.addAll(response.body().result.ingredient_list)
                        myCollectionIngredientListAdapter.setDataList(myCollectionIngredientList)
                        rcylIngredientList.refreshComplete(10)
                    }
                }

                override fun onError(response: Response<MyCollectionIngredientListModel>?) {
                    super.onError(response)
                    // page is already 1 here, so unlike the load-more error path nothing has to be
                    // undone.
                    rcylIngredientList.refreshComplete(10)
                }
            })
    }

    /**
     * The adapter gets myCollectionIngredientList itself, which is why the request callbacks can
     * fill that list in place and then hand it back through setDataList.
     */
    override fun initView() {
        myCollectionIngredientListAdapter = MyCollectionIngredientListAdapter(myCollectionIngredientList, context)
        lRecyclerViewAdapter = LRecyclerViewAdapter(myCollectionIngredientListAdapter)
        rcylIngredientList.setRefreshHeader(LRefreshHeader(context))
        rcylIngredientList.layoutManager = LinearLayoutManager(context)
        rcylIngredientList.adapter = lRecyclerViewAdapter
        rcylIngredientList.setEmptyView(empty_view)
    }

    override fun initEvent() {

    }
}
