/*
 * Enumerates six detection kinds: motion, human, pet, package, vehicle and other.
 */
package unnamed

enum class DetectionType {
    MOTION_DETECTION,
    HUMAN_DETECTION,
    PET_DETECTION,
    PACKAGE_DETECTION,
    VEHICLE_DETECTION,
    OTHER_DETECTION
}
