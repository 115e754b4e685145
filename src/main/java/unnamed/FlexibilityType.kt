/*
 * Marks a type as inflexible or as a flexible type's upper or lower bound.
 */
package unnamed

enum class FlexibilityType {
    INFLEXIBLE,
    FLEXIBLE_UPPER_BOUND,
    FLEXIBLE_LOWER_BOUND,
}
