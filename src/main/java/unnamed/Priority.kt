/*
 * Three priority levels with ordinals 0, 1 and 2, in the order HIGH, MEDIUM, LOW.
 */
package unnamed

enum class Priority {
    HIGH, MEDIUM, LOW
}
