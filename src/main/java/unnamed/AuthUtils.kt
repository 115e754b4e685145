/*
 * Helpers for authentication code: a comparison lambda that accepts nulls, a lookup of
 * connection-related exceptions from a throwable, and decoding of the middle segment of a
 * dot-separated token.
 */
package unnamed

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.net.UnknownHostException
import retrofit2.HttpException

object AuthUtils {

    @JvmField
    val LOGGER = LoggerProvider.getLogger("TokenLogger")

    @JvmStatic
    val EQUALITY_CHECK = { s1: Any?, s2: Any? -> nullSafeEquals(s1, s2) }

    private fun nullSafeEquals(a: Any?, b: Any?): Boolean {
        return if (a != null && b != null) a == b else a === b
    }

    object AnyThrowablePredicate : (Throwable) -> Boolean {
        override fun invoke(it: Throwable): Boolean {
            return true
        }
    }

    @JvmStatic
    fun Throwable.findConnectionException(includeUnauthorized: Boolean): Exception? {
        findCause(UnknownHostException::class.java, AnyThrowablePredicate)?.let {
            return it
        }

        if (includeUnauthorized) {
            findCause(HttpException::class.java, isUnauthorized())?.let {
                return it
            }
        }

        return null
    }

    private fun isUnauthorized(): (HttpException) -> Boolean {
        return { it.code() == 401 }
    }

    @JvmStatic
    fun decodeJwtPayload(accessToken: String): String? {
        // indexOf gives -1 when there is no dot, so start becomes 0 and the check below returns
        // null. For "a.b.c", start is 2 and end is 3, giving "b"; for "a.b", end 1 is below start
        // 2, so the result is null.
        val start = accessToken.indexOf(".") + 1
        if (start <= 0) {
            return null
        }
        val end = accessToken.lastIndexOf(".")
        if (end < start) {
            return null
        }
        val encoded = accessToken.substring(start, end)
        // Malformed Base64 input throws IllegalArgumentException, which is caught here so the
        // method returns null.
        return try {
            val decoded = Base64.decode(encoded, Base64.URL_SAFE)
            String(decoded, Charsets.UTF_8)
        } catch (e: UnsupportedEncodingException) {
            LOGGER.error("parse json", "parse json error")
            null
        } catch (e: IllegalArgumentException) {
            LOGGER.error("parse json", "parse json error")
            null
        }
    }
}
