/*
 * Holds observable web content state for Compose. Each property reads and writes its own
 * mutableStateOf holder, so composables that read a property recompose when it is set.
 */
package unnamed

import android.graphics.Bitmap
import android.os.Bundle
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf

@Stable
class WebContentState(webContent: WebContent) {
    private val webContentState = mutableStateOf(webContent)
    private val titleState = mutableStateOf<String?>(null)
    /**
     * Load state starts as UiState.Done, while title, URL, favicon and web view start null.
     */
    private val loadStateState = mutableStateOf<UiState>(UiState.Done)
    private val urlState = mutableStateOf<String?>(null)
    private val faviconState = mutableStateOf<Bitmap?>(null)
    private val webViewState: MutableState<WebView?> = mutableStateOf(null)

    /**
     * bundle is a plain field, not snapshot state, so setting it triggers no recomposition.
     */
    var bundle: Bundle? = null
    /**
     * history is a snapshot state list, so adding or removing errors is observed like the other
     * properties.
     */
    val history = mutableStateListOf<WebViewError>()

    var webContent
        get() = webContentState.value
        set(value) { webContentState.value = value }

    var title
        get() = titleState.value
        set(value) { titleState.value = value }

    var loadState
        get() = loadStateState.value
        set(value) { loadStateState.value = value }

    var url
        get() = urlState.value
        set(value) { urlState.value = value }

    var favicon
        get() = faviconState.value
        set(value) { faviconState.value = value }

    var webView
        get() = webViewState.value
        set(value) { webViewState.value = value }
}
