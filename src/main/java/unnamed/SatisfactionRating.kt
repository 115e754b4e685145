/*
 * Three satisfaction choices, each carrying a lowercase string value.
 */
package unnamed

enum class SatisfactionRating(val value: String) {
    ITS_GREAT("great"),
    NOT_SO_GREAT("not_so_great"),
    CLOSE("close")
}
