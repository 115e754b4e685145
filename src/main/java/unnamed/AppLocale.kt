package unnamed

import java.util.Locale

/** The locale the app shows its content in: the device's current default. */
class AppLocale {
    fun currentLocale(): Locale = current()

    companion object {
        @JvmStatic
        fun current(): Locale = Locale.getDefault()
    }
}
