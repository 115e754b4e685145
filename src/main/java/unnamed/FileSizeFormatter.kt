package unnamed

import java.util.Locale

/**
 * A byte count as a short text for the user and the log, in the platform's decimal units: "512 B",
 * "20.5 MB" (one decimal from KB up; the default locale's decimal mark).
 */
object FileSizeFormatter {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    @JvmStatic
    fun format(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        while (value >= 1000 && unit < UNITS.size - 1) {
            value /= 1000
            unit++
        }
        return if (unit == 0) "$bytes ${UNITS[0]}" else String.format(Locale.getDefault(), "%.1f %s", value, UNITS[unit])
    }
}
