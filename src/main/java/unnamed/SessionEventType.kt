/*
 * Maps session event types to fixed numbers, and getNumber returns these numbers rather than the
 * ordinal.
 */
package unnamed

enum class SessionEventType(private val number: Int) : Internal.EnumLite {
    EVENT_TYPE_UNKNOWN(0),
    SESSION_START(1);

    override fun getNumber(): Int {
        return number
    }
}
