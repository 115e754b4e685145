/*
 * Enumerates arm states, each paired with a text label.
 */
package unnamed

public enum class ArmState(
    public val value: String
) {
    ARM_STATE_UNSET("Disarmed"),
    ARM_STATE_PART_ARM("Home"),
    ARM_STATE_ARMED("Away"),
    UNINITIALISED("");
}
