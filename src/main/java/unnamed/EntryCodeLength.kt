/*
 * Names two entry-code lengths, short and long.
 */
package unnamed

enum class EntryCodeLength {
    SHORT,
    LONG
}
