/*
 * Shows a web page inside the app for the URL passed under the "url" extra of the
 * "/common/third_link" route. onCreate sets the layout, lets ARouter inject url, then builds an
 * AgentWeb view in the container and loads the page. A title bar above the page shows each page's
 * title as the chrome client receives it. Back steps through web history before closing, and key
 * events plus pause, resume and destroy are forwarded to AgentWeb.
 */
package com.zaltatro.mobile.webview

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.mitador.web.WebTitleBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.zaltatro.mobile.base.activity.ZDBaseActivity
import com.zaltatro.mobile.common.R

/**
 * 第三方链接
 */
@Route(path = "/common/third_link")
class WebVIewThirdActivity : ZDBaseActivity() {

    /**
     * Set by ARouter.inject in onCreate from the route's "url" extra. That injection must happen
     * before initView, because initView loads this value.
     */
    @JvmField
    @Autowired(name = "url")
    var url = "https://www.baidu.com"
    /**
     * Created in initView; the lifecycle and key methods below read it, so they rely on onCreate
     * having run initView first.
     */
    private lateinit var mAgentWeb: AgentWeb
    private lateinit var mLinearLayout: LinearLayout
    private lateinit var webTitleBar: WebTitleBar

    private val mWebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap) {
            Log.i("Info", "BaseWebActivity onPageStarted")
        }
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // webTitleBar is set in initView before any page loads, so it is ready when a title
            // arrives.
            webTitleBar.setTitle(title)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_third)
        ARouter.getInstance().inject(this)
        initView()
        initListener()
    }


    //初始化监听器
    private fun initListener() {
        //返回点击事件
        webTitleBar.setBackClickListener(View.OnClickListener {
            // back() returns false when the web view has no page to go back to, and only then does
            // the activity close.
            if (!mAgentWeb.back()) {
                finish()
            }
        })
        //退出点击事件
        webTitleBar.setCloseClickListener(View.OnClickListener {
            finish()
        })
    }

    private fun initView() {
        mLinearLayout = findViewById(R.id.container) as LinearLayout
        webTitleBar = findViewById(R.id.web_title_bar_above) as WebTitleBar
        setWebTitleBar(webTitleBar)

        val ab = AgentWeb.with(this)
        // The web view fills the container (-1 is MATCH_PARENT for both sides), asks the user
        // before leaving for another app and intercepts unknown URL schemes.
        val agentWeb = ab.setAgentWebParent(mLinearLayout, LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
        mAgentWeb = agentWeb
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first, so the back key goes back in web history; keys it does not
        // handle fall through to the activity.
        return if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        mAgentWeb.getWebLifeCycle().onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.getWebLifeCycle().onResume()
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        mAgentWeb.getWebLifeCycle().onDestroy()
    }

    private fun setWebTitleBar(webTitleBar: WebTitleBar) {
        webTitleBar.setRootBackgroundColor(resources.getColor(R.color.white))
                .setBackIcon(R.drawable.back_icon)
                .setCloseIcon(R.drawable.command_back)
                .setTitleColor(resources.getColor(R.color.black))
                .setBackVisible(true)
                .setCloseVisible(true)
                .setRightViewVisible(false)
                .setTitleVisible(true)
    }
}
