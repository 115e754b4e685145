/*
 * Lists two firmware kinds: host-lock firmware and lock firmware.
 */
package unnamed

enum class FirmwareLockType {
    HOST_LOCK_FIRMWARE,

    LOCK_FIRMWARE
}
