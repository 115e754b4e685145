package unnamed

import com.tallevo.model.credentials.Credential
import org.joda.time.DateTime

/**
 * A lock's PIN as the server lists it (GetLockResponseBody.pins, LockApi's pins call), before
 * toCredential() turns it into a DeviceAccessCredential. Every field may be absent.
 */
data class PinData(
    val slot: Int? = null,
    val credentialId: String? = null,
    val pin: String? = null,
    val type: Credential.Type? = null,
    val lockId: String? = null,
    val userId: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val state: Credential.CredentialState? = null,
    val scheduleType: String? = null,
    val startDateTime: String? = null,
    val endDateTime: String? = null,
    val createdAt: DateTime? = null,
    val updatedAt: DateTime? = null,
    val loadedDate: DateTime? = null,
    val unverified: Boolean? = null,
    val hasRFID2FACode: Boolean? = null,
)
