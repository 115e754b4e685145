package unnamed

/**
 * Declaration order sets ordinals, so reordering changes comparisons and any stored ordinals.
 */
enum class MessageLevel {
    Default,
    Warning,
    Neutral,
}
