/*
 * Shows a payment page in a WebView, hands links that are not http to outside apps, and after the
 * user comes back from such an app shows a spinner and runs OrderQueryTask every five seconds.
 * pageClient drives the progress bar and keeps three fixed addresses from loading, while
 * chromeClient updates progress and turns page alerts into native dialogs. launchedExternalApp
 * links shouldOverrideUrlLoading to onResume. queryTimer and the inherited loadingDialog are
 * shared with releaseResources, which onDestroy calls.
 */
package com.rest.phone.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.rest.phone.base.BaseBindingActivity
import app.databinding.WebViewBinding
import app.settings.listener.OrderQueryTask
import com.kaopiz.kprogresshud.KProgressHUD
import java.util.Timer

class PayWebActivity : BaseBindingActivity<WebViewBinding>() {

    /**
     * Set when a link is handed to another app; onResume reads and clears it, so polling starts
     * only on the first return.
     */
    var launchedExternalApp = false
    var retryDelay = 0
    /**
     * Filled from the "orderno" extra in onCreate, or an empty string when it is absent.
     */
    lateinit var orderNo: String

    //定时器相关变量
    var queryTimer: Timer? = null

    val pageClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding.progressBar.visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            binding.progressBar.visibility = View.GONE
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d("数据", "地址拦截url=$url")
            // Returning true for these exact strings keeps the WebView on its current page; a URL
            // that differs in any character, such as an added query, is not matched.
            when (url) {
                "http://pay.merchant.example/console/dashboard",
                "http://pay.merchant.example/account/login",
                "http://pay.merchant.example/" -> {
                    return true
                }
            }

            if (!url.startsWith("http")) {  //一般呼叫第三方应用就会传入非http开头的地址
                try {
                    // Set before startActivity, so it stays true even when no app accepts the
                    // intent and the exception is caught; the next onResume then starts polling
                    // anyway.
                    launchedExternalApp = true
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // With component and selector cleared, only the URI, the action and the
                    // BROWSABLE category pick the target app.
                    intent.component = null
                    intent.selector = null
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returned whether or not the launch worked, so the WebView never tries to load
                // the non-http address itself.
                return true
            } else if (url.contains("ispay=True")) {
                return false
            }
            // False lets the WebView load every http or https page itself, including pages whose
            // URL carries ispay=True.
            return false
        }
    }

    @SuppressLint("JavascriptInterface")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url") ?: ""
        orderNo= intent.getStringExtra("orderno") ?: ""

        binding.webView.apply {
            loadUrl(url)
            // Page scripts see this activity as window.android and can call only its
            // @JavascriptInterface methods, here getClient.
            addJavascriptInterface(this@PayWebActivity, "android")
            webChromeClient = chromeClient
            webViewClient = pageClient
            settings.apply {
                javaScriptEnabled = true
                // LOAD_NO_CACHE makes every load go to the network instead of the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                setSupportZoom(true)
                builtInZoomControls = true
            }
        }
    }

    override fun onDestroy() {
        // Runs before super.onDestroy, so the timer stops and the spinner is dismissed while the
        // window still exists.
        releaseResources() // 停止定时器并释放Loading资源
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key first steps back through web history; only when none is left does default
        // handling close the activity.
        if (binding.webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 返回键退回
            binding.webView.goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        if (launchedExternalApp)
        {
            // 只在外部应用返回后的第一次恢复时显示
            launchedExternalApp = false
            // 显示加载视图
            val hud = KProgressHUD(this@PayWebActivity)
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            hud.setLabel("订单查询中")
            hud.show()
            // Kept in the inherited field so releaseResources can dismiss it later.
            loadingDialog = hud

            // 启动定时器
            if (queryTimer == null)
            {
                queryTimer = Timer()
                // The first run is immediate (delay 0), then every 5000 ms on the Timer's own
                // background thread, not the main thread.
                queryTimer!!.schedule(OrderQueryTask(this@PayWebActivity), 0, 5000)  // 初次延迟： 0毫秒   每5秒执行一次
            }
        }
    }

    fun releaseResources() {
        queryTimer?.let {
            // purge drops cancelled tasks from the queue, and cancel stops the thread; nulling the
            // field lets a later onResume build a new timer.
            it.purge()

            it.cancel()
            queryTimer = null
        }

        loadingDialog?.let {
            // 正在显示时关闭加载框
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }


    val chromeClient = object : WebChromeClient() {
        /**
         * Js的警告框
         */
        override fun onJsAlert(webView: WebView, url: String, message: String, jsResult: JsResult): Boolean {
            AlertDialog.Builder(webView.context).apply {
                this.setMessage(message)
                this.setPositiveButton("确定", null)
                this.setCancelable(false)
            }.create().show()
            // Confirming at once lets the page script continue without waiting for the user to
            // press the button.
            jsResult.confirm()
            return true
        }

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            binding.progressBar.progress = newProgress
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            Log.i("devlog", "网页标题:$title")
        }
    }

    /**
     * Page JavaScript calls this as android.getClient(str) on a WebView thread, not the main
     * thread; it only logs the string.
     */
    @JavascriptInterface
    fun getClient(str: String) {
        Log.i("devlog", "html调用客户端:$str")
    }
}
