/*
 * Shows one topic's header and two switchable feeds of its posts: a two-column staggered article
 * list and a three-column image grid. initInfoData fills the header and the horizontal topic
 * chips. Each feed has two loaders. Refresh resets page to 1 and reloads from info.ashx; load-more
 * increments page and asks infoMore.ashx for that pageIndex. Tab, sort and chip clicks first
 * change the shared fields topic_id, show_topic and sort_id, then call refresh() on the visible
 * recycler view, whose OnRefreshListener runs the matching loader. initView must run before
 * initData and initEvent, because the lateinit adapters are built there.
 */
package com.lanvaria.makeupsafe.activity.topic

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.bumptech.glide.Glide
import com.github.jdsjlzx.interfaces.OnLoadMoreListener
import com.github.jdsjlzx.interfaces.OnRefreshListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.MyApplication
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.activity.login.LoginActivity
import com.lanvaria.makeupsafe.activity.mine.PublishActivity
import com.lanvaria.makeupsafe.adapter.TopicDetailListAdapter
import com.lanvaria.makeupsafe.adapter.TopicImageListAdapter
import com.lanvaria.makeupsafe.adapter.TopicItemAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.TopicDetailInfoModel
import com.lanvaria.makeupsafe.model.TopicDetailListModel
import com.lanvaria.makeupsafe.model.TopicImageInfoModel
import com.lanvaria.makeupsafe.model.TopicImageListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.widget.LRefreshHeader
import kotlinx.android.synthetic.main.activity_topic_detail_list.*

import java.util.ArrayList

class TopicDetailListActivity : BaseNewActivity() {
    /**
     * Read from the launching intent in initView and replaced when a topic chip is picked; every
     * request sends the current value.
     */
    var topic_id: String = ""
    /**
     * "1" selects the article-list tab and "2" the image tab; it is sent to the server and also
     * decides which feed the sort and chip handlers refresh.
     */
    var show_topic: String = "1"
    /**
     * Stays "0" until the Latest tab sets "1" or the Hot tab sets "2"; the value persists across
     * tab and chip changes.
     */
    var sort_id: String = "0"
    /**
     * One counter shared by both feeds. Refresh sets it to 1, and load-more increments it before
     * sending, then decrements it on error or an empty body. Example: after a refresh page is 1,
     * load-more sends pageIndex 2, and if that call fails page returns to 1.
     */
    var page: Int = 1
    /**
     * Built in initView around the article adapter, but the refresh and load-more callbacks assign
     * new wrappers to this field.
     */
    lateinit var lRecyclerViewAdapter: LRecyclerViewAdapter
    lateinit var topicDetailListAdapter: TopicDetailListAdapter
    /**
     * The same list instance is handed to TopicDetailListAdapter. A refresh clears and refills it,
     * and load-more appends to it.
     */
    var topicDetailList: ArrayList<TopicDetailListModel.Result.Article> =
        arrayListOf()
    /**
     * Kept index-aligned with picList: every image article added here also adds its image_url to
     * picList, and both are cleared together.
     */
    var topicImageList: ArrayList<TopicImageListModel.Result.Article> =
        arrayListOf()
    /**
     * Topic chips from the header request; their isSelected flags are rewritten by the chip click
     * callback.
     */
    var topicItemList: ArrayList<TopicDetailInfoModel.Result.Topic> = arrayListOf()
    var picList: ArrayList<String> = arrayListOf()
    lateinit var topicItemAdapter: TopicItemAdapter
    lateinit var topicImageListAdapter: TopicImageListAdapter
    override fun getActivity(): Activity {
        return this
    }

    /**
     * The order matters: views and adapters must exist before initData registers listeners and
     * starts loading, and before initEvent attaches the chip callback.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail_list)
        initView()
        initData()
        initEvent()
    }

    /**
     * Requires the launching intent to carry a "topic_id" string extra, since it is assigned to a
     * non-null String.
     */
    override fun initView() {
        mImmersionBar.titleBar(llytRoot)
        topic_id = intent.getStringExtra("topic_id")
        topicItemAdapter = TopicItemAdapter(topicItemList, context)
        topicDetailListAdapter = TopicDetailListAdapter(topicDetailList, context)
        topicImageListAdapter =
            TopicImageListAdapter(topicImageList, picList, context, this)
        lRecyclerViewAdapter = LRecyclerViewAdapter(topicDetailListAdapter)
        rcylTopicsList.adapter = topicItemAdapter
        rcylTopicsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rcylTopicDetailList.setRefreshHeader(LRefreshHeader(context))
        // Two vertical columns of uneven height. GAP_HANDLING_NONE stops the manager from moving
        // items between spans to close gaps.
        val layoutManger = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManger.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        rcylTopicDetailList.adapter = lRecyclerViewAdapter
        rcylTopicDetailList.layoutManager = layoutManger
        // The image list only gets its refresh header here; its adapter and grid layout manager
        // are first installed by refreshImageData.
        rcylTopicImageList.setRefreshHeader(LRefreshHeader(context))
    }

    /**
     * Loads the user's avatar, requests the header, wires the refresh and load-more listeners of
     * both feeds, and starts the first article refresh.
     */
    override fun initData() {
        Glide.with(this).load(MyApplication.myPreferences.headImgUrl).apply(AgentUtils.GlidePlaceHolder())
            .into(imgHeadPic)
        initInfoData()
        rcylTopicDetailList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshListData()
            }
        })
        rcylTopicImageList.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh() {
                refreshImageData()
            }
        })
        // Called after the refresh listener is set, so this first refresh actually runs
        // refreshListData; the image feed is not loaded until its tab is tapped.
        rcylTopicDetailList.refresh()
        rcylTopicDetailList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreListData()
            }
        })
        rcylTopicImageList.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                loadMoreImageData()
            }
        })
    }

    /**
     * Fetches the header data using the current show_topic and sort_id, which are "1" and "0" when
     * called from initData.
     */
    private fun initInfoData() {
        OkGo.get<TopicDetailInfoModel>(AgentUtils.getServiceUrl("/topic/info.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("topic_id", topic_id)
            .params("show_topic", show_topic)
            .params("sort_id", sort_id)
            .execute(object : JsonCallBack<TopicDetailInfoModel>(TopicDetailInfoModel::class.java) {
                override fun onSuccess(response: Response<TopicDetailInfoModel>?) {
                    // A null response or null body skips all view updates, leaving the header
                    // blank.
                    response?.let {
                        it.body()?.let {
                            // Chips are cleared and refilled, so a repeated call never duplicates
                            // them.
                            topicItemList.clear()
                            val result: TopicDetailInfoModel.Result = response.body().result
                            txtTopicTitle.setText(result.topic_name)
                            txtTopicContent.setText(result.descript)
                            topicItemList.addAll(result.topic_list)
                            // With an empty image_url the placeholder drawable is shown instead of
                            // a Glide load.
                            if (result.image_url.isNotEmpty()) {
                                Glide.with(context).load(result.image_url)
                                    .apply(AgentUtils.GlidePlaceHolder()).into(imgTopicPic)
                            } else {
                                imgTopicPic.setImageDrawable(
                                    resources.getDrawable(
                                        R.drawable.bg_user_album,
                                        theme
                                    )
                                )
                            }
                            // The count line joins recordCount and pageviews with fixed suffix
                            // text.
                            txtNum.setText(
                                result.recordCount.toString() + "篇 · " + result.pageviews + "万浏览"
                            )
                            topicItemAdapter.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(response: Response<TopicDetailInfoModel>?) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Ends the article list's refresh indicator whether the header request
                    // succeeded or failed; it passes 10, the same count loadMoreListData compares
                    // a page against.
                    rcylTopicDetailList.refreshComplete(10)
                }
            })
    }

    /**
     * Wires back, participate, tab, sort and chip clicks. Each content change updates the shared
     * fields, then refreshes only the feed that is currently visible.
     */
    @SuppressLint("ResourceType")
    override fun initEvent() {
        llytBack.setOnClickListener {
            finish()
        }
        // Publishing requires login; otherwise the login screen opens and nothing is passed on.
        llytTakeInTopic.setOnClickListener {
            if (AgentUtils.isLogin()) {
                val intent: Intent = Intent()
                    .setClass(this, PublishActivity::class.java)
                    .setAction(TopicDetailListActivity::class.java.name)
                // The name of the picked chip goes with its id; before any pick it is the title
                // shown on screen.
                intent.putExtra("topic_name", topicItemList.find { it.topic_id == topic_id }?.topic_name
                    ?: txtTopicTitle.text.toString())
                intent.putExtra("topic_id", topic_id)
                startActivity(intent)
            } else {
                toActivity(LoginActivity.createIntent(context))
            }

        }
        // Shows the sort controls again, sets show_topic to "1", swaps which feed is visible and
        // restyles the tab labels. The closing refresh reloads the article list with the current
        // sort and topic.
        llytAllList.setOnClickListener {
            llytHot.visibility = View.VISIBLE
            llytLatest.visibility = View.VISIBLE
            show_topic = "1"
            rcylTopicImageList.visibility = View.GONE
            rcylTopicDetailList.visibility = View.VISIBLE
            txtAllList.setTextColor(AgentUtils.getThemeColorDark(context))
            viewAllList.visibility = View.VISIBLE
            txtImgList.setTextColor(Color.parseColor("#FF666666"))
            viewImgList.visibility = View.INVISIBLE
            rcylTopicDetailList.refresh()
        }
        // Sort controls are made INVISIBLE rather than GONE, so they keep their space while
        // hidden. show_topic "2" routes later sort and chip refreshes to the image grid.
        llytImgList.setOnClickListener {
            llytHot.visibility = View.INVISIBLE
            llytLatest.visibility = View.INVISIBLE
            show_topic = "2"
            rcylTopicDetailList.visibility = View.GONE
            rcylTopicImageList.visibility = View.VISIBLE
            txtImgList.setTextColor(AgentUtils.getThemeColorDark(context))
            viewImgList.visibility = View.VISIBLE
            txtAllList.setTextColor(Color.parseColor("#FF666666"))
            viewAllList.visibility = View.INVISIBLE
            rcylTopicImageList.refresh()
        }
        // Only the visible feed reloads with sort_id "1". The hidden feed picks up the new sort
        // when its tab is tapped, because tab clicks also refresh.
        llytLatest.setOnClickListener {
            txtLatest.setTextColor(AgentUtils.getThemeColorDark(context))
            txtHot.setTextColor(Color.parseColor("#ff666666"))
            sort_id = "1"
            when (show_topic) {
                "1" -> {
                    rcylTopicDetailList.refresh()
                }
                "2" -> {
                    rcylTopicImageList.refresh()
                }
            }
        }
        // Same as Latest but with sort_id "2".
        llytHot.setOnClickListener {
            txtHot.setTextColor(AgentUtils.getThemeColorDark(context))
            txtLatest.setTextColor(Color.parseColor("#ff666666"))
            sort_id = "2"
            when (show_topic) {
                "1" -> {
                    rcylTopicDetailList.refresh()
                }
                "2" -> {
                    rcylTopicImageList.refresh()
                }
            }
        }
        // Switches topic_id to the picked chip and reloads the visible feed. The header title,
        // description and chips are not re-requested.
        topicItemAdapter.setItemCallback(object : TopicItemAdapter.OnItemClickListener {
            override fun OnTopicItemClick(id: String) {
                topic_id = id
                // Exactly the chips whose id equals the picked one are selected. Example: for ids
                // "a", "b", "c", picking "b" sets only the second chip's flag to true.
                for (i in 0 until topicItemList.size) {
                    if (topicItemList[i].topic_id.equals(id)) {
                        topicItemList[i].isSelected = true
                    } else {
                        topicItemList[i].isSelected = false
                    }
                }
                topicItemAdapter.notifyDataSetChanged()
                when (show_topic) {
                    "1" -> {
                        rcylTopicDetailList.refresh()
                    }
                    "2" -> {
                        rcylTopicImageList.refresh()
                    }
                }
            }
        })
    }

    //刷新图片
    private fun refreshImageData() {
        // A refresh always starts again from the first page, which also rewinds the counter used
        // by the article feed.
        page = 1
        // Uses the same endpoint as the header request, but parses the body as
        // TopicImageInfoModel.
        OkGo.get<TopicImageInfoModel>(AgentUtils.getServiceUrl("/topic/info.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("topic_id", topic_id)
            .params("show_topic", show_topic)
            .params("sort_id", sort_id)
            .execute(object : JsonCallBack<TopicImageInfoModel>(TopicImageInfoModel::class.java) {
                override fun onSuccess(response: Response<TopicImageInfoModel>?) {
                    response?.let {
                        if (it.body() != null) {
                            // Both lists are cleared together so each image URL stays at the same
                            // index as its article.
                            topicImageList.clear()
                            picList.clear()
                            val result: TopicImageInfoModel.Result = response.body().result
                            // Each server article is copied into the list model, keeping only
                            // album_id, article_id and image_url.
                            for (i in 0 until result.article_list.size) {
                                val article: List<TopicImageInfoModel.Result.Article> =
                                    result.article_list
                                val listModel = TopicImageListModel.Result.Article(
                                    article[i].album_id,
                                    article[i].article_id,
                                    article[i].image_url
                                )
                                topicImageList.add(listModel)
                                picList.add(listModel.image_url)
                            }
                            // Every successful refresh installs a new wrapper adapter and a fresh
                            // three-column GridLayoutManager on the image list.
                            topicImageListAdapter.setDataList(topicImageList)
                            lRecyclerViewAdapter = LRecyclerViewAdapter(topicImageListAdapter)
                            val layoutManager: GridLayoutManager =
                                GridLayoutManager(context, 3)
                            rcylTopicImageList.layoutManager = layoutManager
                            rcylTopicImageList.adapter = lRecyclerViewAdapter
                        }
                    }
                }

                override fun onError(response: Response<TopicImageInfoModel>?) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Stops the image list's refresh indicator on both success and failure.
                    rcylTopicImageList.refreshComplete(10)
                }
            })
    }

    /**
     * Appends the next page of images. page is raised before the request; for example, after a
     * refresh it sends pageIndex 2.
     */
    private fun loadMoreImageData() {
        page++
        OkGo.get<TopicImageInfoModel>(AgentUtils.getServiceUrl("/topic/infoMore.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("topic_id", topic_id)
            .params("show_topic", show_topic)
            .params("sort_id", sort_id)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<TopicImageInfoModel>(TopicImageInfoModel::class.java) {
                // New articles are appended after the existing ones, and their URLs are appended
                // to picList in the same order. A null body takes the run branch and undoes the
                // increment.
                override fun onSuccess(response: Response<TopicImageInfoModel>?) {
                    response?.let {
                        it.body()?.let {
                            val result: TopicImageInfoModel.Result = response.body().result
                            for (i in 0 until result.article_list.size) {
                                val article: List<TopicImageInfoModel.Result.Article> =
                                    result.article_list
                                val listModel = TopicImageListModel.Result.Article(
                                    article[i].album_id,
                                    article[i].article_id,
                                    article[i].image_url
                                )
                                topicImageList.add(listModel)
                                picList.add(listModel.image_url)
                            }
                            topicImageListAdapter.setDataList(topicImageList)
                            // A new wrapper is set on each load, while the grid layout manager
                            // from the last refresh stays in place.
                            lRecyclerViewAdapter = LRecyclerViewAdapter(topicImageListAdapter)
                            rcylTopicImageList.adapter = lRecyclerViewAdapter
                        } ?: run { page-- }
                    }
                }

                override fun onError(response: Response<TopicImageInfoModel>?) {
                    super.onError(response)
                    // Undoes the increment so the next load-more asks for the same page again.
                    page--
                }

                override fun onFinish() {
                    super.onFinish()
                    rcylTopicImageList.refreshComplete(10)
                }
            })
    }

    /**
     * Reloads the article feed from page 1 through info.ashx and rebuilds topicDetailList from the
     * returned article_list.
     */
    private fun refreshListData() {
        page = 1
        OkGo.get<TopicDetailInfoModel>(AgentUtils.getServiceUrl("/topic/info.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("topic_id", topic_id)
            .params("show_topic", show_topic)
            .params("sort_id", sort_id)
            .execute(object : JsonCallBack<TopicDetailInfoModel>(TopicDetailInfoModel::class.java) {
                override fun onSuccess(response: Response<TopicDetailInfoModel>?) {
                    response?.let {
                        it.body()?.let {
                            topicDetailList.clear()
                            val result: TopicDetailInfoModel.Result = response.body().result
                            // Articles with an album_id are copied as they are. Articles without
                            // one are kept only if both headimgurl and nickname are non-null, and
                            // all others are dropped. Example: one article with an album, one with
                            // only an author and one with neither produce two entries, the second
                            // with album id "".
                            for (i in 0 until result.article_list.size) {
                                val article = result.article_list[i]
                                if (article.album_id != null) {
                                    val listModel = TopicDetailListModel.Result.Article(
                                        article.album_id,
                                        article.article_id,
                                        article.article_info,
                                        article.headimgurl,
                                        article.image_url,
                                        article.nickname,
                                        article.pageviews,
                                        article.user_id
                                    )
                                    topicDetailList.add(listModel)
                                } else if (article.headimgurl != null && article.nickname != null) {
                                    // entries without an album but with an author are kept with an empty album id
                                    val listModel = TopicDetailListModel.Result.Article(
                                        "",
                                        article.article_id,
                                        article.article_info,
                                        article.headimgurl,
                                        article.image_url,
                                        article.nickname,
                                        article.pageviews,
                                        article.user_id
                                    )
                                    topicDetailList.add(listModel)
                                }
                            }
                            // Passes the rebuilt list to the article adapter.
                            topicDetailListAdapter.setDataList(topicDetailList)
                            lRecyclerViewAdapter = LRecyclerViewAdapter(topicDetailListAdapter)
                        }
                    }
                }

                override fun onError(response: Response<TopicDetailInfoModel>?) {
                    super.onError(response)
                }

                override fun onFinish() {
                    super.onFinish()
                    // Ends the pull-to-refresh indicator even when the request fails.
                    rcylTopicDetailList.refreshComplete(10)
                }
            })
    }

    /**
     * Appends the next page of articles. The body is parsed straight into TopicDetailListModel,
     * and its article_list is added without the album and author filter that refreshListData
     * applies.
     */
    private fun loadMoreListData() {
        page++
        OkGo.get<TopicDetailListModel>(AgentUtils.getServiceUrl("/topic/infoMore.ashx"))
            .params("user_id", MyApplication.myPreferences.userId)
            .params("topic_id", topic_id)
            .params("show_topic", show_topic)
            .params("sort_id", sort_id)
            .params("pageIndex", page)
            .execute(object : JsonCallBack<TopicDetailListModel>(TopicDetailListModel::class.java) {
                override fun onSuccess(response: Response<TopicDetailListModel>?) {
                    response?.let {
                        it.body()?.let {
                            topicDetailList.addAll(response.body().result.article_list)
                            topicDetailListAdapter.setDataList(topicDetailList)
                            // A page shorter than 10 marks the end of the list. Example: 7
                            // articles set no-more; exactly 10 keeps load-more enabled, so the
                            // next page is requested even if it turns out empty.
                            if (response.body().result.article_list.size < 10) {
                                rcylTopicDetailList.setNoMore(true)
                            }
                        } ?: run { page-- }
                    }
                }

                override fun onError(response: Response<TopicDetailListModel>?) {
                    super.onError(response)
                    // Rolls page back after a failed request so the same pageIndex is retried on
                    // the next load-more.
                    page--
                }

                override fun onFinish() {
                    super.onFinish()
                    rcylTopicDetailList.refreshComplete(10)
                }
            })
    }
}
