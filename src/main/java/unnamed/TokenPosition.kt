/*
 * Three positions a token can take, the last following a dot.
 */
package unnamed

internal enum class TokenPosition {
    BEGINNING,

    MIDDLE,

    AFTER_DOT
}
