/*
 * Wraps a web view load error and its optional request as a value type. Two instances are equal
 * when both fields are equal.
 */
package unnamed

import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import androidx.compose.runtime.Immutable

/**
 * Marks the class for Compose as unchanging, so recomposition can be skipped when an equal
 * instance is passed.
 */
@Immutable
public class WebViewError(
  public val request: WebResourceRequest?,
  public val error: WebResourceError,
) {
  public operator override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is WebViewError) return false

    if (request != other.request) return false
    if (error != other.error) return false

    return true
  }
  public override fun hashCode(): Int {
    // A null request hashes to 0, and the error's hash is then mixed in with the multiplier 31.
    var result = request?.hashCode() ?: 0
    result = 31 * result + error.hashCode()
    return result
  }
  public override fun toString(): String = "WebViewError(request=$request, error=$error)"
}
