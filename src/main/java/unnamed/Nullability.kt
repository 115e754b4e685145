package unnamed

/**
 * Nullability a type may be given.
 */
enum class Nullability {
    FORCE_FLEXIBILITY,

    NULLABLE,

    NOT_NULL,
}
