package unnamed

import android.util.Base64
import com.google.home.HomeException

internal object Base64Codec {
  /** Decodes a base64 string to a byte array. */
  @JvmStatic
  fun decodeBase64(encodedString: String): ByteArray {
    return try {
      Base64.decode(encodedString, Base64.NO_WRAP)
    } catch (e: Exception) {
      // Any decode failure, such as bad padding, is rethrown as a HomeException that quotes the
      // input string.
      throw HomeException.a.o(HomeException.s, "Failed to decode base64 string: $encodedString")
    }
  }

  /** Encodes a byte array to a base64 string. */
  @JvmStatic
  fun encodeBase64(data: ByteArray): String {
    return Base64.encodeToString(data, Base64.NO_WRAP)
  }
}
