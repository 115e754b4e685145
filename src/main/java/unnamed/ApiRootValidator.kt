package unnamed

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** Checks an API root before ApiClient builds its Retrofit on it: an http(s) URL OkHttp can parse. */
object ApiRootValidator {
    @JvmStatic
    fun isValidUrl(url: String): Boolean = url.toHttpUrlOrNull() != null
}
