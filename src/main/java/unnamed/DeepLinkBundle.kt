/*
 * Pairs a deep-link Uri with its Intent and stores a callback for when a Context is available.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

data class DeepLinkBundle(
    override val uri: Uri,
    override val intent: Intent,
    var mCompletionCallback: Function1<Context, Unit>? = null
) : IntentSource {
    /**
     * Replaces any earlier callback. Because the callback is a constructor property, equals and
     * hashCode change after this call.
     */
    override fun whenContextAvailable(completionCallback: Function1<Context, Unit>) {
        mCompletionCallback = completionCallback
    }
}
