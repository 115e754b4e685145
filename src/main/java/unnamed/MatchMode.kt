package unnamed

/**
 * How to treat domain model updates
 */
public enum class MatchMode {
    /**
     * Any different object instance will be interpreted as an updated domain model.
     */
    EXACT,

    /**
     * Any domain object which provides fields that differ from the stored object's fields will be
     * interpreted as an updated domain model.
     */
    INEXACT,

    /**
     * Translates into [MatchMode.EXACT] in debug mode but translates into [MatchMode.INEXACT]
     * in release mode
     */
    AUTOMATIC,
}
