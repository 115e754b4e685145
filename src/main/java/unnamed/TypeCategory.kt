/*
 * Two-valued internal marker that tells SUPERTYPE apart from COMMON.
 */
package unnamed

internal enum class TypeCategory {
    SUPERTYPE,
    COMMON
}
