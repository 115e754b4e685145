package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.Schedule
import com.tallevo.foundation.model.UserId

@StabilityInferred(parameters = 0)
abstract class AccessControlDriver {

    suspend fun changeAccessLevelAndSchedule(
        user: AccessUser.Record,
        accessLevel: AccessLevel,
        schedule: Schedule.IsKnown
    ) {
        // Invitation records take their user id from identifier.
        val userId = if (user is AccessUser.Invitation2) UserId(user.identifier) else user.userId
        inviteUser(
            userId = userId,
            userName = deviceSettings.formatUserName(user),
            phoneNumber = null,
            accessLevel = accessLevel,
            schedule = schedule,
            isCredentialOnlyUser = false
        )

        // An unchanged schedule returns here, after the access level was already sent by
        // inviteUser, so credentials are neither updated nor synced.
        if (user.schedule == schedule) {
            return
        }
        try {
            hasAccess(user.withAccessLevel(accessLevel), schedule)
        } catch (e: Exception) {
            // Schedule sync failures are only logged, so the caller never sees them.
            logger.infoWithThrowable(e, "User schedule sync failed")
        } finally {
            // Credentials are updated whether or not the schedule sync succeeded
            getUserCredentials(user.userId).forEach {
                // Each credential is updated on its own, so one failure does not stop the rest;
                // failures are dropped.
                runCatching {
                    updateCredentialState(
                        action = CredentialAction.INTENT,
                        intent = CredentialIntent.UPDATE,
                        userId = it.userId,
                        credential = it.credential,
                        schedule = schedule
                    )
                }
            }
            // One sync runs after every credential update has been recorded.
            syncCredentials(false)
        }
    }

    suspend fun setCredential(
        userId: UserId,
        credential: Credential,
        credentialName: String?,
        schedule: Schedule.IsKnown,
        externalCredentialId: String?,
        onProgress: (ProgressEvent) -> Unit
    ) {
        ensureConnectionAvailable(credential.type, CredentialOperation.Add)
        // Nothing is synced when this returns null.
        updateCredentialState(
            action = CredentialAction.INTENT,
            intent = CredentialIntent.LOAD,
            userId = userId,
            credential = credential,
            schedule = schedule,
            credentialName = credentialName,
            externalCredentialId = externalCredentialId
        )?.let { credentialInfo ->
            syncCredential(
                intent = CredentialIntent.LOAD,
                credentialInfo = credentialInfo,
                isManualMode = true,
                onProgress = onProgress
            )
        }
    }

    /**
     * Credentials are always updated here, even when the schedule is unchanged.
     */
    suspend fun changeSchedule(user: AccessUser.CredentialOnly, schedule: Schedule.IsKnown) {
        getUserCredentials(user.userId)
            .forEach {
                runCatching {
                    updateCredentialState(
                        action = CredentialAction.INTENT,
                        intent = CredentialIntent.UPDATE,
                        userId = it.userId,
                        credential = it.credential,
                        schedule = schedule
                    )
                }
            }
        syncCredentials(false)
    }

}
