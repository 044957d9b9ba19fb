/*
 * Shows a product's comments page by page in a pull-to-refresh list, with a button to add a
 * comment. A refresh resets pageIndex to 1 and refills the comment list that the adapter reads.
 * Load-more first increments pageIndex, then undoes it if the server answers other than "ok" or
 * the request fails. Each request calls refreshComplete(10) in onFinish. initView must run before
 * initData, because refresh() immediately triggers a request that uses goodsId and the adapter.
 */
package com.lanvaria.makeupsafe.fragment.product

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.product.ProductCommentAddActivity
import com.lanvaria.makeupsafe.adapter.ProductInfoCommentsListAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.ProductInfoCommentsListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.fragment_product_info_comment_list.*

import zuo.biao.library.base.BaseFragment

/**
 * 评论列表
 */
class ProductInfoCommentListFragment : BaseFragment() {
    var goodsId: String = ""
    var goodsName: String = ""
    var goodsPic: String = ""
    var commentsList: ArrayList<ProductInfoCommentsListModel.Result.Comment> = ArrayList()
    lateinit var commentsListAdapter: ProductInfoCommentsListAdapter
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    /**
     * This is the 1-based page number sent as pageIndex. For example, after a refresh it is 1 and
     * load-more sends 2. If that load-more fails, it drops back to 1, so the next scroll asks for
     * page 2 again.
     */
    var pageIndex: Int = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        setContentView(R.layout.fragment_product_info_comment_list)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    override fun initView() {
        // arguments!! throws if there are none; these three values are forwarded to the
        // add-comment screen in initEvent.
        goodsId = arguments!!.getString("goods_id")
        goodsName = arguments!!.getString("goods_name")
        goodsPic = arguments!!.getString("goods_pic")
        commentsListAdapter = ProductInfoCommentsListAdapter(commentsList, context)
        // The list view receives this wrapper, but data updates go through
        // commentsListAdapter.setDataList.
        lRecyclerViewAdapter = LRecyclerViewAdapter(commentsListAdapter)
        rcylCommentList.adapter = lRecyclerViewAdapter
        rcylCommentList.layoutManager = LinearLayoutManager(context)
        rcylCommentList.setEmptyView(empty_view)
    }

    override fun initData() {
        rcylCommentList.setOnRefreshListener { refreshData() }
        rcylCommentList.setOnLoadMoreListener { loadMoreData() }
        // Fires the refresh listener set just above, so the first page is loaded from here.
        rcylCommentList.refresh()
    }

    override fun initEvent() {
        txtAddComment.setOnClickListener {
            // A user who is not logged in is sent to the login screen instead of the add-comment
            // screen.
            if (AgentUtils.isLogin()) {
                val intent = Intent()
                intent.setClass(context, ProductCommentAddActivity::class.java)
                intent.putExtra("goods_id", goodsId)
                intent.putExtra("goods_name", goodsName)
                intent.putExtra("goods_pic", goodsPic)
                startActivity(intent)
            } else {
                toActivity(LoginActivity.createIntent(context))
            }
        }
    }

    /**
     * 加载更多数据
     */
    private fun loadMoreData() {
        // Incremented before the request so that the next page is sent; the not-ok and error
        // branches below restore it.
        pageIndex++
        OkGo.get<ProductInfoCommentsListModel>(AgentUtils.getServiceUrl("/goods/info/comment.ashx"))
                .params("goods_id", goodsId)
                .params("pageIndex", pageIndex)
                .execute(object : JsonCallBack<ProductInfoCommentsListModel>(ProductInfoCommentsListModel::class.java) {
                    override fun onSuccess(response: Response<ProductInfoCommentsListModel>?) {
                        if (response != null) {
                            // An "ok" answer with an empty list keeps the incremented page and
                            // does not mark the list as finished.
                            if (response.body().success.equals("ok")) {
                                if (response.body().result.comment_list.size > 0) {
                                    commentsList.addAll(response.body().result.comment_list)
                                    commentsListAdapter.setDataList(commentsList)
                                    // A page with fewer than 10 comments is taken as the last one.
                                    // For example, 7 comments on page 3 stops further load-more
                                    // calls.
                                    if (response.body().result.comment_list.size < 10) {
                                        rcylCommentList.setNoMore(true)
                                    }

                                }
                            } else {
                                pageIndex--
                            }
                        }
                    }

                    override fun onError(response: Response<ProductInfoCommentsListModel>?) {
                        super.onError(response)
                        pageIndex--
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Runs after both success and error, so the loading indicator always ends.
                        rcylCommentList.refreshComplete(10)
                    }
                })

    }

    /**
     * 刷新
     */
    private fun refreshData() {
        pageIndex = 1
        OkGo.get<ProductInfoCommentsListModel>(AgentUtils.getServiceUrl("/goods/info/comment.ashx"))
                .params("goods_id", goodsId)
                .params("pageIndex", pageIndex)
                .execute(object : JsonCallBack<ProductInfoCommentsListModel>(ProductInfoCommentsListModel::class.java) {
                    override fun onSuccess(response: Response<ProductInfoCommentsListModel>?) {
                        if (response != null) {
                            if (response.body().success.equals("ok")) {
                                // An empty first page keeps the old comments and count text; only
                                // a non-empty page clears the list and refills it.
                                if (!response.body().result.comment_list.isEmpty()) {
                                    commentsList.clear()
                                    // recordCount is the server's total, not the size of this
                                    // page. For example, a total of 25 shows "评论（25条）" even though
                                    // at most 10 comments were loaded.
                                    txtCommentNum.text = "评论（" + response.body().result.recordCount + "条）"
                                    commentsList.addAll(response.body().result.comment_list)
                                }
                            }
                            // Runs even when the answer is not "ok", handing the adapter the list
                            // as it currently stands.
                            commentsListAdapter.setDataList(commentsList)
                        }
                    }

                    // A failed refresh leaves the list as it was, with pageIndex already set to 1.
                    override fun onError(response: Response<ProductInfoCommentsListModel>?) {
                        super.onError(response)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        rcylCommentList.refreshComplete(10)
                    }

                })
    }


}
