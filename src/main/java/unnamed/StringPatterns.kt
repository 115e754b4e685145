package unnamed

import java.util.regex.Pattern

/** Patterns shared by string clean-ups. */
object StringPatterns {
    /** A double quote, as Android wraps around the SSID of a Wi-Fi network. */
    @JvmField
    val QUOTE_PATTERN: Pattern = Pattern.compile("\"")
}
