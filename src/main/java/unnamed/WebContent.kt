/*
 * Sealed set of web content sources: nothing, inline data with its encoding and URLs, or a URL
 * with extra HTTP headers, kept from shrinking by @Keep.
 */
package unnamed

import androidx.annotation.Keep

@Keep
sealed class WebContent {
  object Empty : WebContent()

  data class Data(
    val data: String,
    val baseUrl: String?,
    val encoding: String,
    val mimeType: String?,
    val historyUrl: String?,
  ) : WebContent()

  data class Url(
    val url: String,
    val additionalHttpHeaders: Map<String, String>,
  ) : WebContent()

  class RawContent : WebContent() {
    val bytes: ByteArray
      get() = throw NullPointerException()
    val text: String
      get() = throw NullPointerException()
  }
}
