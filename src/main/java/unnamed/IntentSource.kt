package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Provides an [Intent] and a [Uri].
 */
interface IntentSource {

  val intent: Intent

  val uri: Uri

  /**
   * Passes a [Context] to [completionCallback].
   */
  fun whenContextAvailable(completionCallback: (Context) -> Unit)
}
