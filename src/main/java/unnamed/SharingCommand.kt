/*
 * Three commands: start sharing, stop it, or stop and clear replay.
 */
package unnamed

public enum class SharingCommand {
    START,

    STOP,

    STOP_AND_RESET_REPLAY_CACHE;
}
