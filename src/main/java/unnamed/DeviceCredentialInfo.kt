package unnamed

import com.bradalia.luna.accessControl.model.UserApiType

import com.tallevo.device.communication.model.CredentialType

/**
 * A device credential, identified by its type, slot and user API.
 */
data class DeviceCredentialInfo(
    val type: CredentialType,
    val slot: Int,
    val userApi: UserApiType
)
