/*
 * Two channel kinds, COMMAND and DATA, listed in that order.
 */
package unnamed

enum class Channel {
    COMMAND, DATA
}
