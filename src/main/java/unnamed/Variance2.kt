/*
 * Enumerates three variance values, INVARIANT, IN and OUT, with no extra data.
 */
package unnamed

enum class Variance2 {
    INVARIANT,

    IN,

    OUT
}
