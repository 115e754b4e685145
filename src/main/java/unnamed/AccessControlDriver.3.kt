package unnamed

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.exception.AllocateCredentialException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.toCredentialType
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.utils.Outcome
import com.bradalia.luna.utils.requireValue
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId
import retrofit2.HttpException

@Suppress("TooManyFunctions")
abstract class AccessControlDriver {

    suspend fun removeUser(userId: UserId) {
        val user = getUser(userId)

        try {
            when (user.userKind) {
                AccessUserType.AppUser -> {
                    // A failure carries the API cause when there is one, else the error body text
                    // or a fixed message.
                    val luna2ApiResponse = apiClient.removeUserFromLockByIds(userId, deviceId)
                    // Return unit used for empty bodies
                    when (luna2ApiResponse) {
                        is ApiEmpty -> Outcome.Success(Unit)
                        is SuccessResponse2 -> Outcome.Success(luna2ApiResponse.body)
                        is ApiFailure -> Outcome.Failure(
                            luna2ApiResponse.cause ?: RuntimeException(
                                luna2ApiResponse.errorBody?.toString() ?: "Unknown API Error"
                            )
                        )
                    }.requireValue()

                    syncCredentials(true)
                }
                AccessUserType.Invitation -> {
                    // Invitations are removed by phone number rather than by userId, so a missing
                    // number fails before any API call.
                    val phoneNumber = checkNotNull(user.phoneNumber) {
                        "Invitation phoneNumber is null"
                    }
                    val luna2ApiResponse = apiClient.removeUserFromLockByIds(
                        UserId.fromPhoneNumberWith0InArea(phoneNumber),
                        deviceId,
                    )
                    when (luna2ApiResponse) {
                        is ApiEmpty -> Outcome.Success(Unit)
                        is SuccessResponse2 -> Outcome.Success(luna2ApiResponse.body)
                        is ApiFailure -> Outcome.Failure(
                            luna2ApiResponse.cause ?: RuntimeException(
                                luna2ApiResponse.errorBody?.toString() ?: "Unknown API Error"
                            )
                        )
                    }.requireValue()
                }
                AccessUserType.CredentialOnly -> {
                    // Credentials are removed one at a time, so if one throws, the later ones are
                    // left in place.
                    for (record in getCredentials(userId)) {
                        removeCredential(userId, record.credential, isManualMode = true)
                    }
                }
                else -> error("Unsupported user type: ${user.userKind}")
            }
        } finally {
            // Runs even when removal throws, so the user list is refreshed after partial or failed
            // removals too.
            refreshUsers()
            // Only removing the current user triggers a house sync.
            if (isCurrentUser(userId)) {
                requestHouseSync()
            }
        }
    }

    suspend fun allocateCredential(userId: UserId, type: CredentialType): Credential {
        ensureUser(userId, type)

        val rseResponse = apiClient.allocateCredential(
            deviceId.id,
            userId.id,
            type.toCredentialType(),
            checkNotNull(getApiType(CredentialIntent.LOAD)) { "userApiType is null" }.code,
        )

        if (!rseResponse.isSuccess) {
            val error = rseResponse.error
            val message = error.message
            // Only a 409 whose message contains this exact, case-sensitive text becomes
            // NO_CREDENTIAL_SLOT_AVAILABLE; any other failure is rethrown as is.
            if (error is HttpException && error.code() == 409 && message != null &&
                message.contains("all PIN slots have been used")
            ) {
                throw AllocateCredentialException(AllocateCredentialException.Reason.NO_CREDENTIAL_SLOT_AVAILABLE)
            }
            throw error
        }

        val response = rseResponse.value
        return Credential(
            type,
            response.slot,
            response.pin?.takeIf { it.isNotEmpty() },
        ).also { addCredential(userId, it, false) }
    }

    fun requestHouseSync() {
        logger.verbose("Requesting house sync...")
        DatabaseSyncService.syncHouseData(context, houseId)
    }

    suspend fun changeAccessLevel(userId: UserId, accessLevel: AccessLevel, schedule: Schedule.IsKnown) {
        val user = getUser(userId, false)
        if (user !is AccessUser.AccessUserRecord) {
            throw AccessControlException("Unsupported user type: ${user.userKind}", isExpected = true)
        }
        // A call with an unchanged level is rejected even if the schedule differs, so a
        // schedule-only change can't go through here.
        if (user.accessLevel == accessLevel) {
            throw AccessControlException("The given access level is the same as the current one", isExpected = true)
        }
        changeAccessLevelAndSchedule(user, accessLevel, schedule)
    }
}
