/*
 * Distinguishes two lock kinds: YALE and EXTERNALSYSTEM.
 */
package unnamed

enum class LockType
{
    YALE,

    EXTERNALSYSTEM
}
