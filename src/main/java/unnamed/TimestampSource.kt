/*
 * Contract for anything exposing a single Long timestamp through timeMillis.
 */
package unnamed

interface TimestampSource {
    val timeMillis: Long
}
