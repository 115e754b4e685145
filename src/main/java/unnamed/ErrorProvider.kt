/*
 * Exposes a single read-only error value; E is covariant and may be nullable.
 */
package unnamed

interface ErrorProvider<out E : StatusProvider?> {

    val error: E
}
