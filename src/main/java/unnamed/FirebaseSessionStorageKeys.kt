package unnamed

import android.util.Base64

/**
 * File names bound to the current process through its URL-safe Base64 encoded name.
 */
object FirebaseSessionStorageKeys {
  /**
   * URL_SAFE avoids '/' and '+', and NO_WRAP drops line breaks, so the id fits in a file name.
   */
  val currentProcessEncodedAsIdentifier = ProcessInfoHelper.getCurrentProcessName().encodeToByteArray().let {
      Base64.encodeToString(it, Base64.URL_SAFE or Base64.NO_WRAP)
  }

  val dataFileName = "firebase_session_${currentProcessEncodedAsIdentifier}_data"

  val settingsFileName = "firebase_session_${currentProcessEncodedAsIdentifier}_settings"
}
