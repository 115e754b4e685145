/*
 * Four constants in the order DEBUG, INFO, WARN, ERROR, which ordinal and compareTo follow.
 */
package unnamed

enum class LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
