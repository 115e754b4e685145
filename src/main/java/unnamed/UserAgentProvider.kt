package unnamed

import android.os.Build
import androidx.compose.runtime.internal.StabilityInferred

/**
 * Provider of the app's User-Agent string:
 * company / app name - app version (Android; SDK level; device model)
 */
@StabilityInferred(parameters = 1)
object UserAgentProvider {
    @JvmStatic
    val userAgent: String = StringBuilder(60).apply {
        append("Acme")
        append("/")
        append("Bennu")
        append("-")
        append("26.12.0")
        append(" (Android; ")
        append("SDK ")
        append(Build.VERSION.SDK_INT)
        append("; ")
        append(Build.MODEL)
        append(")")
    }.toString()

    @JvmStatic
    fun getDeviceCountry(): String = AppLocale.current().country
}
