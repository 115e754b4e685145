/*
 * Top-level shortcuts that pass their arguments unchanged to NativeIntHelper and ValueHelper, so
 * callers need not name those objects.
 */
package unnamed

/**
 * Forwarders to [NativeIntHelper] and [ValueHelper].
 */

internal val nativeInt: Int
    get() = NativeIntHelper.nativeInt()

/**
 * The text, bounds and default reach ValueHelper exactly as given.
 */
internal fun clampInt(value: String, min: Int, max: Int, default: Int): Int =
    ValueHelper.clampInt(value, min, max, default)

internal fun clampLong(value: String, min: Long, max: Long, default: Long): Long =
    ValueHelper.clampLong(value, min, max, default)

/**
 * Unlike the other forwarders, this one may return null.
 */
internal fun normalizeText(value: String): String? = NativeIntHelper.normalizeText(value)

internal fun joinText(value: String, separator: String): String =
    ValueHelper.joinText(value, separator)

internal fun parseFlag(value: String, default: Boolean): Boolean =
    ValueHelper.parseFlag(value, default)
