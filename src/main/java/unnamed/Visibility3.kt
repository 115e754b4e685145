package unnamed

/**
 * Declaration order fixes the ordinals, so reordering changes any ordinal-based comparison.
 */
enum class Visibility3 {
    PUBLIC, PROTECTED, INTERNAL, PRIVATE;
}
