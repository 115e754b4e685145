package unnamed

/** Where an arm or disarm request stands. */
enum class ArmRequestStatus {
    IDLE,
    PROCESSING,
    SUCCESS,
    FAILURE
}
