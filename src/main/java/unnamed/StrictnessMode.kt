/*
 * Defines three strictness levels, each with lowercase text; STRICT is the only level for which
 * neither isIgnore nor isWarning returns true.
 */
package unnamed

enum class StrictnessMode(val description: String) {
    IGNORE("ignore"),
    WARN("warn"),
    STRICT("strict");

    fun isIgnore(): Boolean = this == IGNORE
    fun isWarning(): Boolean = this == WARN

    companion object
}
