/*
 * Shows the page from the "url" extra in a WebView with JavaScript on, under a title bar tinted
 * with the theme's dark colour. onCreate runs initView, initData and initEvent in that order, so
 * the WebView is configured before the page loads.
 */
package com.lanvaria.makeupsafe.activity

import android.app.Activity
import android.os.Bundle
import android.webkit.WebViewClient
import com.lanvaria.makeupsafe.BaseNewActivity
import com.lanvaria.makeupsafe.R
import com.lanvaria.makeupsafe.utils.AgentUtils
import kotlinx.android.synthetic.main.activity_common_web_view.*

/**
 * 网页：打开时带 "url" 和 "title"，页面在标题栏下显示。
 */
class CommonWebViewActivity : BaseNewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web_view)
        initView()
        initData()
        initEvent()
    }

    override fun getActivity(): Activity {
        return this
    }

    override fun initView() {
        rlytRoot.setBackgroundColor(AgentUtils.getThemeColorDark(context))
        mImmersionBar.titleBar(rlytRoot)
        txtTitle.text = intent.getStringExtra("title")
        webView.settings.javaScriptEnabled = true
        // Links open inside this page rather than in a browser.
        webView.webViewClient = WebViewClient()
    }

    override fun initData() {
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun initEvent() {
        llytBack.setOnClickListener {
            // Back steps through the WebView's history first and closes the screen only when there
            // is no page left to go back to.
            if (webView.canGoBack()) webView.goBack() else finish()
        }
    }
}
