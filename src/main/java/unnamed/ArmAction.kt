/*
 * Names three arming actions: arm fully, arm partially, or disarm.
 */
package unnamed

enum class ArmAction {
    FULL_ARM,
    PARTIAL_ARM,
    DISARM
}
