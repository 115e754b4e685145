/*
 * Immutable record tying a credential and its entry-code state to a device and user, with an
 * optional associated credential id.
 */
package unnamed

import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId

data class ExternalCredentialInfo(
    val id: String,
    val state: EntryCodeState,
    val deviceId: DeviceId,
    val userId: UserId,
    val credential: Credential,
    val associatedCredentialId: String?
)
