/*
 * Forwards WebView page progress, icon and title callbacks into a shared WebContentState. The
 * state must be assigned before the WebView fires any callback, because reading an unset lateinit
 * property throws.
 */
package unnamed

import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.annotation.Keep

@Keep
internal open class WebChromeClientBridge : WebChromeClient() {
    open lateinit var state: WebContentState

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (state.loadState is UiState.Idle) return

        // Scales 0–100 to a fraction, e.g. 45 becomes 0.45f.
        state.loadState = UiState.Loading(newProgress / 100F)
    }

    override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
        super.onReceivedIcon(view, icon)
        state.favicon = icon
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        state.title = title
    }
}
