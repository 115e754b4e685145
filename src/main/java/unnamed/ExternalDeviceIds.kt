package unnamed

import com.tallevo.device.core.model.DeviceId

/**
 * Throws [IllegalStateException] if Credential is not external or `deviceId` is null.
 */
val CredentialCapabilities.requireExternalDeviceId: DeviceId
    get() {
        // isExternal is checked first, so a non-external credential fails with this message even
        // when deviceId is null.
        check(isExternal) { "Credential is not external" }
        return checkNotNull(deviceId) { "External deviceId is null" }
    }

/**
 * Only non-null if [CredentialCapabilities.isExternal] is `true`.
 * Throws [IllegalStateException] if Credential is external but `deviceId` is null.
 */
val CredentialCapabilities.getExternalDeviceIdOrNull: DeviceId?
    get() = if (isExternal) {
        // A non-external credential gives null without reading deviceId. An external one with a
        // null deviceId throws.
        checkNotNull(deviceId) { "External deviceId is null" }
    } else null
