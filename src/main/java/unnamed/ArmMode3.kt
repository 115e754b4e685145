package unnamed

/**
 * Three arm states. DISARM is the only one that is not armed.
 */
enum class ArmMode3 {
    FULL_ARM,
    PARTIAL_ARM,
    DISARM
}
