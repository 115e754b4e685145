/*
 * Looks up, per device, which credential types it supports and what each type allows; both calls
 * suspend and return an Outcome whose failure is an AccessControlException.
 */
package com.bradalia.luna.accessControl

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.DeviceId
import unnamed.CredentialCapabilities

/** The credential types a device supports, with what each allows over which connection. */
interface SupportedCredentialTypesProvider {
    /**
     * The map's keys are the supported types; each maps to that type's capabilities.
     */
    suspend fun getSupportedCredentialTypes(
        deviceId: DeviceId,
        checkDeviceConnections: Boolean = true
    ): Outcome<Map<CredentialType, CredentialCapabilities>, AccessControlException>

    suspend fun getSupportedCredentialCapabilities(
        deviceId: DeviceId,
        credentialType: CredentialType,
        checkDeviceConnections: Boolean = true
    ): Outcome<CredentialCapabilities, AccessControlException>
}
