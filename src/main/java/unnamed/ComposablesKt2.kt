/*
 * Provides small Compose building blocks for full-screen states: a WebView wrapper with fixed
 * settings, a spacer and a centred progress spinner. InformationalWebView passes its state,
 * modifier and reload flag straight to the Accompanist WebView and hooks configureWebView into
 * onCreated, so the settings apply to every WebView instance the composable creates. By default it
 * uses the client returned by rememberWebViewClient(true), and JavaScript stays off unless the
 * caller opts in.
 */
package unnamed

import com.google.accompanist.web.WebViewState
import com.google.accompanist.web.AccompanistWebViewClient
import android.webkit.WebView
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
public fun InformationalWebView(
    state: WebViewState,
    modifier: Modifier = Modifier,
    shouldReloadOnErrorWhenConnectionReturns: Boolean = false,
    allowJavaScript: Boolean = false,
    webViewClient: AccompanistWebViewClient = rememberWebViewClient(true)
) {
    com.google.accompanist.web.WebView(
        state,
        modifier,
        shouldReloadOnErrorWhenConnectionReturns,
        onCreated = { configureWebView(allowJavaScript, it) },
        client = webViewClient
    )
}

/**
 * File access is always disabled here, whatever the caller passes, and the user agent is always
 * taken from UserAgentProvider.
 */
private fun configureWebView(allowJavaScript: Boolean, webView: WebView) {
    webView.settings.apply {
        allowFileAccess = false
        javaScriptEnabled = allowJavaScript
        userAgentString = UserAgentProvider.userAgent
    }
}

@Composable
public fun MaxSizeSpacer() {
    Spacer(modifier = Modifier.fillMaxSize())
}

@Composable
public fun MaxSizeSpinner(text: String) {
    // fillMaxSize followed by wrapContentHeight(CenterVertically) lets the spinner take its
    // natural height, centred vertically within the full area.
    PelneTroProgressSpinner(
        Modifier.fillMaxSize().wrapContentHeight(
            Alignment.CenterVertically
        ),
        text
    )
}
