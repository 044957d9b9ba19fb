/*
 * Lets the user type a search term, requests matching goods suggestions from the server each time
 * the text changes, and shows them in a list. Pressing the keyboard's search action opens
 * SeachResultListActivity with the typed text and closes this screen. onCreate calls initView,
 * initData and initEvent in that order, and initView must run before initData because the text
 * listener refreshes the adapter that initView creates. Each reply clears and refills
 * searchHintList, the list handed to the adapter, and then notifies the adapter.
 */
package com.lanvaria.makeupsafe.activity.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.adapter.SearchHintAdapter
import com.lanvaria.makeupsafe.conn.JsonCallBack
import com.lanvaria.makeupsafe.model.SearchKeyModel
import com.lanvaria.makeupsafe.utils.AgentUtils
import com.lanvaria.makeupsafe.utils.MyEditTextChangeListener
import kotlinx.android.synthetic.main.activity_search_hint_list.*

class SeachHintListActivity : BaseNewActivity() {

    companion object {

        /**
         * Builds an explicit intent that starts this screen from the given context.
         */
        fun createIntent(context: Context): Intent = Intent(context, SeachHintListActivity::class.java)


    }


     // Assigned in initView; the response callback set up in initData calls notifyDataSetChanged
     // on it.
     lateinit var searchHintListAdapter: SearchHintAdapter

    // Suggestions shown by the adapter; changed in place on each non-null reply.
    var searchHintList: ArrayList<SearchKeyModel.Result.Goods> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_hint_list)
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
        searchHintListAdapter = SearchHintAdapter(searchHintList, this, "")
        rcylSeachHintList.adapter = searchHintListAdapter
        rcylSeachHintList.layoutManager = LinearLayoutManager(this)
        AgentUtils.showSoftInputFromWindow(this, edtSearchContent)

    }

    override fun initData() {

        // Query search suggestions for every change of the input text
        edtSearchContent.addTextChangedListener(object : MyEditTextChangeListener() {
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                // Sends one GET per text change, with the whole current text as the keywords
                // parameter.
                OkGo.get<SearchKeyModel>(AgentUtils.getServiceUrl("/search/searchKey.ashx"))
                        .params("keywords", charSequence.toString())
                        .execute(object : JsonCallBack<SearchKeyModel>(SearchKeyModel::class.java) {
                            override fun onSuccess(response: Response<SearchKeyModel>?) {
                                if (response != null && response.body() != null) {
                                    // Any reply with a body clears the list first, so a reply
                                    // whose success is not "ok" leaves an empty list rather than
                                    // the old suggestions.
                                    searchHintList.clear()
                                    if (response.body().success == "ok") {
                                        searchHintList.addAll(response.body().result.goods_list)

                                    }
                                    searchHintListAdapter.notifyDataSetChanged()

                                }
                            }

                            // A failed request leaves the current suggestions as they are.
                            override fun onError(response: Response<SearchKeyModel>?) {
                                super.onError(response)
                            }
                        })
            }
        })

    }

    override fun initEvent() {
        llytCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
              finish()
            }
        })
        imgDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Setting the text fires onTextChanged, so clearing the field also sends a request
                // with empty keywords.
                edtSearchContent.setText("")
            }
        })
        edtSearchContent.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action opens results; other editor actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    val intent = Intent(context, SeachResultListActivity::class.java)
                    intent.putExtra("goodsName", edtSearchContent.text.toString())
                    context.startActivity(intent)
                    // Closing this screen means going back from the results skips the suggestion
                    // list.
                    finish()
                }
                // Reports the action as not consumed, even after opening the results.
                return false
            }

        })
    }
}
