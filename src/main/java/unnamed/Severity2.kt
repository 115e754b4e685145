package unnamed

/**
 * Ordinals run from NEUTRAL to ERROR, so reordering changes ordinal comparisons.
 */
enum class Severity2 {
    /** A neutral message **/
    NEUTRAL,

    /** A positive message **/
    POSITIVE,

    /** A warning message **/
    WARNING,

    /** An error message **/
    ERROR,
}
