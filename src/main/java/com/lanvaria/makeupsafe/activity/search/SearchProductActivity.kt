/*
 * Runs the product search screen, which combines three sources of search words: hot tags fetched
 * from the server, a search history kept as one comma-joined string under the "searchModel" key,
 * and a hint list requested from the server as the user types. onCreate runs initView, initData
 * and initEvent in that order. onResume rebuilds the history chips from the stored string each
 * time the screen comes back. Every path that opens SeachResultListActivity calls saveSearchPlace
 * first and passes the search word in the "goodsName" extra.
 */
package com.lanvaria.makeupsafe.activity.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.SearchHintAdapter
import com.lanvaria.makeupsafe.adapter.SearchTagAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.SearchKeyModel
import com.lanvaria.makeupsafe.model.SearchTagListModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener
import com.lanvaria.makeupsafe.widget.XCFlowLayout

class SearchProductActivity : BaseNewActivity() {
    /**
     *activity标识符
     */
    override fun getActivity(): Activity {
        return this
    }

    companion object {

        /**
         * Builds an explicit intent for this screen; the caller starts it.
         */
        fun createIntent(context: Context): Intent {

            return Intent(context, SearchProductActivity::class.java)
        }
    }

    lateinit var  searchTagAdapter:SearchTagAdapter      //标签adapter
    lateinit var searchHistoryAdapter:SearchTagAdapter   //历史搜索标签adapter
    lateinit var tagView:View   //tagSearch的做热门搜索和 加载更多
    /**
     * Filled only by the hot-tag request in initData, which appends to it with addAll.
     */
    var searchTagList = arrayListOf<SearchTagListModel.Result.Effect>()  //标签列表实体列表
    /**
     * Rebuilt from the stored history string on every onResume.
     */
    var searchHistoryList = arrayListOf<SearchTagListModel.Result.Effect>()  //历史搜索实体列表
    /**
     * Holder reused for each history entry while searchHistoryList is rebuilt.
     */
    private lateinit var searchModel: SearchTagListModel.Result.Effect

    /**
     * In-memory copy of the stored history string, for example "b,a,c,", where each word is
     * followed by a comma.
     */
    private var search:String = ""
    var isShowMoreTags = false // 是否显示更多标签
    /**
     * Shared by reference with searchHintListAdapter, so it is changed in place and then followed
     * by notifyDataSetChanged.
     */
    var searchHintList = arrayListOf<SearchKeyModel.Result.Goods>()  //输入内容之后的列表
    lateinit var searchHintListAdapter:SearchHintAdapter  //输入内容之后的列表适配器

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_product)

        // Order matters: initEvent sets a listener on searchHintListAdapter, a lateinit field
        // assigned in initView, so calling it earlier would throw.
        initView()
        initData()
        initEvent()
    }

    override fun initView() {

        findViewById<LinearLayout>(R.id.llytRoot).setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(findViewById<LinearLayout>(R.id.llytRoot))

        //查寻页面的列表

        tagView = LayoutInflater.from(context).inflate(R.layout.item_search_tag_content, null)
        // At this point the edit box is normally still empty; the hint callback later updates the
        // adapter's searchContent with the current text.
        searchHintListAdapter = SearchHintAdapter(searchHintList, this@SearchProductActivity,
                findViewById<EditText>(R.id.edtSearchContent).text.toString())
        findViewById<RecyclerView>(R.id.rcylSeachHintList).adapter = searchHintListAdapter
        findViewById<RecyclerView>(R.id.rcylSeachHintList).layoutManager = LinearLayoutManager(this@SearchProductActivity)
        // Opens the soft keyboard on the search box as soon as the screen is built.
        AgentUtils.showSoftInputFromWindow(this@SearchProductActivity, findViewById<EditText>(R.id.edtSearchContent))


    }

    /**
     * Runs on every return to the screen, so words saved before opening the result screen show up
     * on coming back.
     */
    override fun onResume() {
        super.onResume()
        //搜索历史
        search = AgentUtils.getCommonKeyValue(this@SearchProductActivity, "searchModel")
        if (!AgentUtils.isEmpty(search)) {
            findViewById<LinearLayout>(R.id.llytSearchHistory).visibility  = View.VISIBLE
            // Trims the trailing empty piece left by the final comma: "b,a," becomes ["b","a"].
            var historyWords = search.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            searchHistoryList.clear()
            for (item in historyWords) {
                searchModel = SearchTagListModel.Result.Effect("", item)
                searchHistoryList.add(searchModel)
            }
            // Clears the old chips first; without this each resume would add a second copy of
            // every history word.
            findViewById<XCFlowLayout>(R.id.rcylSearchHistoryList).removeAllViews()
            // One margin object with 5 dp on each side is shared by all chips added below.
            val mMarginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            mMarginLayoutParams.leftMargin = AgentUtils.dpToPx(5, context)
            mMarginLayoutParams.rightMargin = AgentUtils.dpToPx(5, context)
            mMarginLayoutParams.topMargin = AgentUtils.dpToPx(5, context)
            mMarginLayoutParams.bottomMargin = AgentUtils.dpToPx(5, context)

            for (i in 0 until searchHistoryList.size) {
                val singleText = TextView(context)
                singleText.setPadding(AgentUtils.dpToPx(10, context), AgentUtils.dpToPx(5, context), AgentUtils.dpToPx(10, context), AgentUtils.dpToPx(5, context))
                singleText.textSize = 12f
                singleText.setBackgroundResource(R.drawable.shape_bg_gray_search_tag_content)
                singleText.text = searchHistoryList[i].effect_name
                // Moves the word to the front of the stored history; the chips stay in their
                // current order until the next onResume.
                singleText.setOnClickListener {
                    saveSearchPlace(searchHistoryList[i].effect_name)
                    val intent = Intent()
                    intent.setClass(this@SearchProductActivity,SeachResultListActivity::class.java)
                    // historyWords and searchHistoryList hold the same words at the same indexes,
                    // so index i names the tapped entry in both.
                    intent.putExtra("goodsName", historyWords[i]) //添加数据
                    startActivity(intent)

                }
                findViewById<XCFlowLayout>(R.id.rcylSearchHistoryList).addView(singleText, mMarginLayoutParams)
            }
        }else{
            findViewById<LinearLayout>(R.id.llytSearchHistory).visibility  = View.GONE
        }
    }

    override fun initData() {
        //热门标签
        OkGo.get<SearchTagListModel>(AgentUtils.getServiceUrl("/search/effectTags.ashx")).execute(object : JsonCallBack<SearchTagListModel>(SearchTagListModel::class.java) {
            override fun onSuccess(response: com.lzy.okgo.model.Response<SearchTagListModel>?) {
                if(response!=null){
                    // Appends the server's tag list and then draws chips for the whole list.
                    searchTagList.addAll(response.body().result.effect_list)
                    findViewById<XCFlowLayout>(R.id.rcylSearchTagList).removeAllViews()
                    val mMarginLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                    mMarginLayoutParams.leftMargin = AgentUtils.dpToPx(5, context)
                    mMarginLayoutParams.rightMargin = AgentUtils.dpToPx(5, context)
                    mMarginLayoutParams.topMargin = AgentUtils.dpToPx(5, context)
                    mMarginLayoutParams.bottomMargin = AgentUtils.dpToPx(5, context)
                    for (i in 0 until searchTagList.size) {
                        val singleText = TextView(context)
                        singleText.setPadding(AgentUtils.dpToPx(10, context), AgentUtils.dpToPx(5, context), AgentUtils.dpToPx(10, context), AgentUtils.dpToPx(5, context))
                        singleText.textSize = 12f
                        singleText.setBackgroundResource(R.drawable.shape_bg_gray_search_tag_content)
                        singleText.text = searchTagList[i].effect_name
                        singleText.setOnClickListener {
                            // Calling setText also fires the text watcher set up below, so tapping
                            // a tag also sends a hint request. The cursor is then moved to the end
                            // of the text.
                            findViewById<EditText>(R.id.edtSearchContent).setText(searchTagList[i].effect_name)
                            findViewById<EditText>(R.id.edtSearchContent).setSelection(findViewById<EditText>(R.id.edtSearchContent).text.length)
                            saveSearchPlace(searchTagList[i].effect_name)
                            val intent = Intent()
                            intent.setClass(this@SearchProductActivity,SeachResultListActivity::class.java)
                            intent.putExtra("goodsName", searchTagList[i].effect_name) //添加数据
                            startActivity(intent)
                        }
                        findViewById<XCFlowLayout>(R.id.rcylSearchTagList).addView(singleText, mMarginLayoutParams)
                    }
                }

            }

            override fun onError(response: com.lzy.okgo.model.Response<SearchTagListModel>?) {
                super.onError(response)
            }
        })


        //输入搜索内容
        findViewById<EditText>(R.id.edtSearchContent).addTextChangedListener(object :MyEditTextChangeListener(){
            // Sends one hint request for every text change, including changes made by setText from
            // a tag tap or the delete icon.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // 显示搜索列表
                OkGo.get<SearchKeyModel>(AgentUtils.getServiceUrl("/search/searchKey.ashx")).params("keywords", charSequence.toString()).execute(object : JsonCallBack<SearchKeyModel>(SearchKeyModel::class.java) {
                    override fun onSuccess(response: com.lzy.okgo.model.Response<SearchKeyModel>?) {
                        if (response != null && response.body() != null) {
                            searchHintList.clear()
                            // Only a success value of "ok" fills and shows the list. Any other
                            // value hides it, and because the list was cleared just above, the
                            // adapter is refreshed as empty.
                            if (response.body().success == "ok") {
                                searchHintList.addAll(response.body().result.goods_list)
                                // Reads the box at the moment the response arrives, so the adapter
                                // gets the current text rather than the text that was sent.
                                searchHintListAdapter.searchContent = findViewById<EditText>(R.id.edtSearchContent).text.toString()
                                findViewById<RecyclerView>(R.id.rcylSeachHintList).visibility = View.VISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.rcylSeachHintList).visibility = View.GONE
                            }
                            searchHintListAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun onError(response: com.lzy.okgo.model.Response<SearchKeyModel>?) {
                        super.onError(response)
                    }
                })
            }
        })



    }

    override fun initEvent() {

        // Clears only the history; hot tags and the hint list stay as they are.
        findViewById<LinearLayout>(R.id.llytClear).setOnClickListener{
            searchClear()
        }
        findViewById<LinearLayout>(R.id.llytCancel).setOnClickListener{
            finish()
        }
        // Setting empty text also fires the text watcher, which sends a hint request with an empty
        // keyword.
        findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
            findViewById<EditText>(R.id.edtSearchContent).setText("")
        }

        // Acts only on the keyboard's search action, and returns false so the event is not marked
        // as handled.
        findViewById<EditText>(R.id.edtSearchContent).setOnEditorActionListener(TextView.OnEditorActionListener { textView, actionId, keyEvent ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // A blank box shows a toast asking for a keyword and starts no search.
                if (findViewById<EditText>(R.id.edtSearchContent).text.toString().length!=0){
                    saveSearchPlace(findViewById<EditText>(R.id.edtSearchContent).text.toString())
                    val intent = Intent(context, SeachResultListActivity::class.java)
                    intent.putExtra("goodsName", findViewById<EditText>(R.id.edtSearchContent).text.toString()) //添加数据
                    context.startActivity(intent)
                }else{
                    showShortToast("请输入关键词")
                }
            }
            return@OnEditorActionListener false
        })
        searchHintListAdapter.mOnItemClickListener = object :SearchHintAdapter.OnItemClickListener{
            override fun OnItemClick(effect_name:String) {
                // Saves the text typed in the box to the history, while the tapped hint's
                // effect_name is what is passed to the result screen.
                saveSearchPlace(findViewById<EditText>(R.id.edtSearchContent).text.toString())
                val intent = Intent(context, SeachResultListActivity::class.java)
                intent.putExtra("goodsName", effect_name) //添加数据
                context.startActivity(intent)
            }
        }
    }
    /**
     * 将搜索关键词保存到搜索历史的最前面
     *
     * @param word 搜索的关键词
     */
    fun saveSearchPlace(word: String) {
        // Reads the stored string again instead of using the field, so it works on the latest
        // saved value.
        search = AgentUtils.getCommonKeyValue(this@SearchProductActivity, "searchModel")
        // An empty stored string splits to [""], which dropLastWhile reduces to an empty array.
        var historyWords = search.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Removes any earlier copy of the word so it appears only once. Example: stored "a,b,c,"
        // with word "b" gives "a,c,". With empty history the result is "".
        search = historyWords.filter { it != word }.joinToString("") { "${it}," }
        // Puts the word at the front, giving "b,a,c," (or "b," when the history was empty). A word
        // that contains a comma is stored as it is and reads back as several entries.
        search = "${word},${search}"
        AgentUtils.saveCommonKeyValue(this@SearchProductActivity, "searchModel", search)
    }

    /**
     * Clears the views and the stored string together. Because the saved value is now empty,
     * onResume takes its isEmpty branch and keeps the section hidden.
     */
    fun searchClear(){
        findViewById<XCFlowLayout>(R.id.rcylSearchHistoryList).removeAllViews()
        AgentUtils.saveCommonKeyValue(this@SearchProductActivity, "searchModel", "")
        findViewById<LinearLayout>(R.id.llytSearchHistory).visibility  = View.GONE
    }
}
