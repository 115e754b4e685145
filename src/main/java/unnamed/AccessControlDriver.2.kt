package unnamed

import androidx.annotation.CallSuper
import com.bradalia.luna.accessControl.exception.InviteUnverifiedUserException
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.User
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.utils.Result
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId
import retrofit2.HttpException

abstract class AccessControlDriver {

    /**
     * Maps invitation ids to the user ids created for them.
     */
    val accessRecords = AccessRecordStore()

    /**
     * Invite a user for App access.
     */
    suspend fun inviteAppAccess(
        userName: String,
        phoneNumber: String,
        accessLevel: AccessLevel,
        schedule: Schedule.IsKnown,
        userId: UserId?,
    ) {
        val isRegisteredUser: Boolean
        val lockUserId: UserId
        // includeCredentialOnly = true makes the duplicate phone check also catch users who hold
        // only a credential.
        getUsers(includeCredentialOnly = true).let { users ->
            if (users.any { user -> user.phoneNumber == phoneNumber })
                throw InviteUserException(InviteUserException.InviteFailureReason.USER_ALREADY_INVITED)

            // True only when a userId was passed and that same user is already listed as
            // CredentialOnly. A null userId always gives false.
            isRegisteredUser = userId != null &&
                    users.find { user -> user.userId == userId }?.userKind == AccessUserKind.CredentialOnly

            // With no userId, the lock user id is derived from the phone number.
            lockUserId = userId ?: UserId.fromPhoneNumber(phoneNumber)
        }

        inviteUser(lockUserId, userName, phoneNumber, accessLevel, schedule, isRegisteredUser)
    }

    /**
     * Invite a user for No-App access
     */
    suspend fun inviteUnverifiedUser(
        firstName: String,
        lastName: String,
        invitationId: UserId?,
        phoneNumber: String?,
        credentialType: CredentialType
    ): AccessControlManager.CredentialResult {
        // This runs with a null user id before any request is sent, so the deletion handling for
        // this credential type happens even when the invite later fails.
        handleCredentialDeleted(null, credentialType)

        // create credential
        val request = CredentialRequest(
            deviceId = getDeviceId().id,
            lockType = "lock",
            phoneNumber = phoneNumber,
            firstName = firstName,
            lastName = lastName,
            userSlot = null,
            credentialTypeId = credentialType.id,
            credentialApi = checkNotNull(getApiType(CredentialIntent.LOAD)) { "userApiType is null" }.code
        )
        var credentialResponse: CredentialResponse? = null
        when (val result = getApiClient().addUnverifiedUser(request)) {
            is Result.Success -> {
                credentialResponse = result.value
            }

            is Result.Failure -> {
                val exception = result.exception
                val errorMessage = exception.message

                // A 409 with this message means the lock has no free PIN slot left
                if (exception is HttpException && exception.code() == 409 &&
                    errorMessage != null && errorMessage.contains("all PIN slots have been used")) {
                    throw InviteUnverifiedUserException(InviteUnverifiedUserException.UnverifiedInviteFailureReason.NO_CREDENTIAL_SLOT_AVAILABLE)
                }
                throw exception
            }
        }

        // The mapping is stored only when an invitationId is given. It is written before
        // addCredential, so it stays in place even if that call throws.
        if (invitationId != null) {
            accessRecords[invitationId] = UserId(credentialResponse.userId)
        }

        val accessUser = AccessUser.AccessUserCredential(
            getDeviceId(),
            UserId(credentialResponse.userId),
            isWeb = true,
            isActive = true,
            firstName = credentialResponse.firstName,
            lastName = credentialResponse.lastName,
            null,
            phoneNumber = phoneNumber
        )

        // A response without a slot throws IllegalStateException here. A null or empty pin becomes
        // a null code.
        val slot = checkNotNull(credentialResponse.slot) { "slot is null" }
        val credential = Credential(
            type = credentialType,
            slot = slot,
            code = credentialResponse.pin.takeIf { !it.isNullOrEmpty() },
        )

        // add credential
        addCredential(accessUser.userId, credential, isUnverified = true)

        return AccessControlManager.CredentialResult(
            user = accessUser,
            credential = credential
        )
    }

    fun isCurrentUser(userId: UserId): Boolean {
        return User.isCurrent(userId)
    }

    open suspend fun handleCredentialDeleted(
        userId: UserId?,
        credentialType: CredentialType
    ) {
        onCredentialDeleted(userId, credentialType)
    }

    open suspend fun addCredential(userId: UserId, credential: Credential, isUnverified: Boolean) {
        onCredentialUpdated(userId, credential, isUnverified)
    }

    /**
     * Overrides must call super, or refreshCredential is skipped.
     */
    @CallSuper
    open suspend fun handleCredential(credential: CredentialInfo) {
        refreshCredential(credential)
    }

    open suspend fun handleConnectionError(
        isManualMode: Boolean,
        connectionType: ConnectionType,
        error: Exception?,
    ) {
        onSyncFailed(isManualMode, connectionType, error)
    }

    open suspend fun onConnectionFailure(connectionType: ConnectionType, error: Exception?) {
        onOperationFailed(connectionType, error)
    }

    open suspend fun syncCredentials(
        connectionType: ConnectionType,
        cleanStaleIntents: Boolean,
        pendingCredentials: List<CredentialInfo>,
        stableCredentials: List<CredentialInfo>,
    ) {
        onCredentialsLoaded(connectionType, cleanStaleIntents, pendingCredentials, stableCredentials)
    }

    /**
     * Only LOAD, UPDATE and DELETE are mapped. Any other intent throws IllegalArgumentException.
     */
    fun CredentialIntent.mapIntentToOperation(): CredentialOperation {
        return when (this) {
            CredentialIntent.LOAD -> CredentialOperation.Add
            CredentialIntent.UPDATE -> CredentialOperation.Update
            CredentialIntent.DELETE -> CredentialOperation.Remove
            else -> throw IllegalArgumentException("Unsupported credential intent: $this")
        }
    }

    /**
     * Only CREATED, UPDATING and DELETING are mapped. Any other state throws
     * IllegalArgumentException.
     */
    fun EntryCodeState.mapEntryCodeStateToOperation(): CredentialOperation {
        return when (this) {
            EntryCodeState.CREATED -> CredentialOperation.Add
            EntryCodeState.UPDATING -> CredentialOperation.Update
            EntryCodeState.DELETING -> CredentialOperation.Remove
            else -> throw IllegalArgumentException("Unsupported credential state: $this")
        }
    }

    suspend fun removeCredential(
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean,
    ) {
        // The connection is checked only in manual mode, and this happens before the delete intent
        // is recorded.
        if (isManualMode) {
            ensureConnectionAvailable(credential.type, CredentialOperation.Remove)
        }
        val credentialInfo = applyCredentialIntent(
            action = CredentialAction.INTENT,
            intent = CredentialIntent.DELETE,
            userId = userId,
            credential = credential,
        )

        // Sync is skipped when applyCredentialIntent returns null.
        if (credentialInfo != null) {
            syncCredentialDefault(
                intent = CredentialIntent.DELETE,
                info = credentialInfo,
                isManualMode = isManualMode,
            )
        }
    }
}
