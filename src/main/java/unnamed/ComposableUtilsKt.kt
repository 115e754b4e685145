/*
 * Compose helpers: one exposes the current date and time as state, refreshing it in a loop only
 * while the lifecycle owner is at least STARTED. The other remembers a WebView client that can
 * send each navigation to a UriHandler instead of the WebView.
 */
package unnamed

import com.google.accompanist.web.AccompanistWebViewClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.currentStateAsState
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay

@Composable
fun currentDateTimeAsState(
    timeZone: ZoneId,
    truncatedTo: ChronoUnit,
    owner: LifecycleOwner = LocalLifecycleOwner.current
): State<LocalDateTime> {
    // Remembered without keys, so this first value is computed once, and later zone or unit
    // changes only show up when the effect below writes.
    val currentDateTime = remember {
        mutableStateOf(
            LocalDateTime.now(timeZone)
                .truncatedTo(truncatedTo)
        )
    }

    val lifecycleState by owner.lifecycle.currentStateAsState()
    // Below STARTED, for example while stopped or destroyed, this is false and the refresh loop
    // stops.
    val isLifecycleActive = lifecycleState.isAtLeast(Lifecycle.State.STARTED)

    // A change in any key cancels the running loop and starts a new one. When isLifecycleActive
    // turns false, the new run skips the loop, so updates pause until the owner is started again.
    LaunchedEffect(timeZone, truncatedTo, isLifecycleActive) {
        while (isLifecycleActive) {
            val now = LocalDateTime.now(timeZone)
            currentDateTime.value = now.truncatedTo(truncatedTo)
            delay(60 - now.second.toLong())
        }
    }
    return currentDateTime
}

@Composable
fun rememberWebViewClient(
    overrideUrls: Boolean,
    handler: UriHandler = LocalUriHandler.current,
): AccompanistWebViewClient {
    // Only overrideUrls is a key, so a different handler is picked up only when overrideUrls also
    // changes.
    return remember(overrideUrls) {
        object : AccompanistWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning true tells the WebView the navigation is handled, even when the
                // request or its url is null and nothing is opened.
                if (overrideUrls) {
                    request?.url?.let {
                        handler.openUri(it.toString())
                    }
                    return true
                }
                // False lets the WebView load the page itself.
                return false
            }
        }
    }
}
