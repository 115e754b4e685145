/*
 * Shows a debug web page in a WebView under the navigation activity's toolbar, and closes itself
 * once a loaded page's URL contains an exit marker. onCreate sets up the layout and toolbar and
 * attaches a chrome client that only logs load progress. It also attaches a view client that
 * checks each finished URL against the companion's exit list, then clears the cache and loads the
 * address from the feature settings. The companion holds the logger, the exit list and the start
 * address lookup, so the nested clients keep no state of their own.
 */
package com.bradalia.luna.ui.main.debug

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityDebugWebviewBinding
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.main.AbstractNavigationActivity
import unnamed.AppLogger
import unnamed.AppLoggerFactory
import unnamed.UserAgentProvider

class WebViewActivity : AbstractNavigationActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDebugWebviewBinding.inflate(layoutInflater)
        val augustDebugWebView = binding.augustDebugWebView
        setContentView(binding.root)
        setSupportActionBar(findViewById<Toolbar>(R.id.custom_toolbar))
        supportActionBar?.title = ""
        setAvatarPlaceholder(getDrawable(R.drawable.ic_avatar_placeholder))
        setHomeUpIndicator(getDrawable(R.drawable.ic_arrow_back))

        augustDebugWebView.webChromeClient = ProgressChromeClient()
        // Both clients are set before loadUrl, so the first page's callbacks already reach them.
        augustDebugWebView.webViewClient = AutoCloseWebViewClient()
        augustDebugWebView.settings.apply {
            layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            builtInZoomControls = true // Enable Multitouch if supported
            useWideViewPort = true // set the viewport properly when it is loaded
            displayZoomControls = false
            javaScriptEnabled = true
            allowFileAccess = false
            userAgentString = UserAgentProvider.userAgent
        }
        // Clear & Load latest page
        augustDebugWebView.clearCache(true)
        val debugUrl = getDebugWebViewUrl()
        augustDebugWebView.loadUrl(debugUrl)

        applyStatusBarTint(binding.root, true)
    }

    companion object {
        private val LOG: AppLogger = AppLoggerFactory.getLogger(WebViewActivity::class.java)

        private val EXIT_URLS = arrayOf("exit-web-view")

        /**
         * Matches by substring, so a URL holding an exit entry anywhere in its path or query
         * counts; e.g. a URL ending in ?next=exit-web-view returns true, and an empty exit list
         * always returns false.
         */
        private fun isAutoCloseUrl(url: String): Boolean {
            LOG.debug("checking URL:for exitUrl")
            for (exitUrl in getExitUrls()) {
                if (url.contains(exitUrl)) {
                    return true
                }
            }
            return false
        }

        fun getExitUrls(): Array<String> {
            return EXIT_URLS
        }

        fun getDebugWebViewUrl(): String {
            // A null address from the feature settings falls back to a fixed public search page.
            return AppFeaturesModel.getDebugWebViewUrl() ?: "https://www.google.com"
        }
    }

    inner class ProgressChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, progress: Int) {
            LOG.debug("debug web view progress {}", progress)
        }
    }

    inner class AutoCloseWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView, url: String) {
            LOG.debug("finished loading: {}", url)
            if (isAutoCloseUrl(url)) {
                LOG.debug("found an auto-close URL! finishing this activity!")
                // finish runs only after the matching page has fully loaded, and the super call
                // below still runs afterwards.
                finish()
            }
            super.onPageFinished(view, url)
        }
    }
}
