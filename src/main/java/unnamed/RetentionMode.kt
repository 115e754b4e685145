/*
 * Three retention values whose ordinals follow declaration order, RUNTIME first.
 */
package unnamed

enum class RetentionMode {
    RUNTIME,
    BINARY,
    SOURCE
}
