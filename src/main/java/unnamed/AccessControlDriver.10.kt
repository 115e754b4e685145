package unnamed

import android.content.Context
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.exception.CredentialStateException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.accessControl.model.toAccessTimeString
import com.bradalia.luna.accessControl.model.toActionName
import com.bradalia.luna.accessControl.model.toCredentialInfo
import com.bradalia.luna.accessControl.model.toCredentialType
import com.bradalia.luna.accessControl.model.toDateTimeZone
import com.bradalia.luna.accessControl.model.toICalendarString
import com.bradalia.luna.accessControl.model.toLabel
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import org.joda.time.DateTimeZone
import retrofit2.HttpException

// This part of the driver covers the credential-state update flow, the time zone lookup,
// the abstract device and session accessors, and the companion helpers that map
// commit modes and intents to entry code states.
// Members used here that other parts of the class declare:
//   suspend fun getTimeZoneId(): ZoneId
//   suspend fun handleCredential(credential: CredentialInfo)
abstract class AccessControlDriver() {

    companion object {
        /**
         * INTENT maps to the in-progress state and COMMIT to the settled one. Only COMMIT with
         * DELETE yields null, which skips the response lookup and makes the update return null.
         */
        private fun stateOfAction(action: CommitMode, intent: CredentialIntent) = when (action) {
            CommitMode.INTENT -> interimStateOf(intent)
            CommitMode.COMMIT -> finalStateOf(intent)
        }

        private fun finalStateOf(intent: CredentialIntent) = when (intent) {
            CredentialIntent.LOAD -> EntryCodeState.LOADED
            CredentialIntent.ENABLE -> EntryCodeState.LOADED
            CredentialIntent.UPDATE -> EntryCodeState.LOADED
            CredentialIntent.DISABLE -> EntryCodeState.DISABLED
            // A committed delete leaves no state to expect, so no credential is looked up or
            // handled.
            CredentialIntent.DELETE -> null
        }

        private fun interimStateOf(intent: CredentialIntent) = when (intent) {
            CredentialIntent.LOAD -> EntryCodeState.CREATED
            CredentialIntent.ENABLE -> EntryCodeState.ENABLING
            CredentialIntent.UPDATE -> EntryCodeState.UPDATING
            CredentialIntent.DISABLE -> EntryCodeState.DISABLING
            CredentialIntent.DELETE -> EntryCodeState.DELETING
        }

        /**
         * An AccessControlException counts only when fatal is true; a null fatal counts as
         * supported. Only the direct cause is checked, not deeper ones.
         */
        fun isUnsupported(ex: Exception) = when (ex) {
            is AccessControlException -> ex.fatal == true
            is UnsupportedOperationException -> true
            is UnsupportedDeviceTypeException -> true
            else -> (ex.cause is UnsupportedDeviceTypeException)
        }
    }

    suspend fun updateCredentialState(
        action: CommitMode,
        intent: CredentialIntent,
        userId: UserId,
        credential: Credential,
        schedule: Schedule.IsKnown?,
        credentialName: String?,
        externalCredentialId: String?,
    ): CredentialInfo? {

        // Only LOAD needs a schedule. With a null schedule, accessKind, accessHours and accessTime
        // are all sent as null.
        require(intent != CredentialIntent.LOAD || schedule != null) { "Schedule must be specified for intent $intent" }

        val credentialCode = credential.data
        val credentialType = credential.type.id

        val credentialSlot = with(credential.slot) {
            when {
                // For DELETE and UPDATE, slot 0 is sent as a null slot. Other intents send 0 as
                // "0".
                intent == CredentialIntent.DELETE || intent == CredentialIntent.UPDATE -> {
                    takeIf { this != 0 }
                }
                else -> this
            }
        }?.toString()

        val credentialState = stateOfAction(action, intent)

        val isSchedule = when (schedule) {
            Schedule.Always -> {
                "always"
            }
            is Schedule.Recurring -> {
                "recurring"
            }
            is Schedule.Temporary -> {
                "temporary"
            }
            null -> {
                null
            }
        }

        // Because of the safe calls, the time zone is looked up only for a schedule of the
        // matching type. At most one of these two values is non-null.
        val accessHours = (schedule as? Schedule.Recurring)?.toICalendarString(getDateTimeZone())
        val accessTime = (schedule as? Schedule.Temporary)?.toAccessTimeString(getDateTimeZone())

        val updateStates = UpdateEntryCodeStates(
            credentialCode = credentialCode,
            slot = credentialSlot,
            credentialType = credentialType,
            commitMode = action.toLabel(),
            action = intent.toActionName(),
            accessKind = isSchedule,
            accessHours = accessHours,
            accessTime = accessTime,
            sdkOwnerId = externalCredentialId,
            sdkIntegrationCode = validatedApiType(intent)?.code,
            text = credentialName
        )

        val updated = apiClient
            .updateCredentialState(deviceId, userId, updateStates)
            .mapFailure {
                when (it) {
                    is HttpException -> {
                        // Only a 409 is told apart, by substring of the exception message. The
                        // first matching branch wins, and any other 409 gets the generic
                        // exception.
                        when (it.code()) {
                            409 -> {
                                when {
                                    it.message?.contains("PinExists") == true -> {
                                        CredentialStateException(it, "CODE_ALREADY_EXISTS")
                                    }
                                    it.message?.contains("No keypad associated") == true -> {
                                        CredentialStateException(it, "NO_KEYPAD_ASSOCIATED")
                                    }
                                    it.message?.contains("slot has not been reserved") == true -> {
                                        CredentialStateException(it, "SLOT_NOT_RESERVED")
                                    }
                                    else -> {
                                        CredentialStateException(it)
                                    }
                                }
                            }

                            else -> {
                                CredentialStateException(it)
                            }
                        }
                    }

                    else -> {
                        // Non-HTTP failures are wrapped the same way, so every failure reaches the
                        // caller as a CredentialStateException.
                        CredentialStateException(it)
                    }
                }
            }
            .map { stateMap ->
                credentialState?.let {
                    // The response groups credentials by state. A missing entry for the expected
                    // state fails the whole update.
                    val credentials = checkNotNull(stateMap[credentialState]) {
                        "There is no expected state $credentialState"
                    }
                    try {
                        (credentials.singleOrNull {
                            it.slot == credential.slot && it.type == credential.type.toCredentialType()
                        } ?: throw IllegalStateException("No expected credential in response"))
                            .toCredentialInfo()
                    } catch (e: Exception) {
                        // The full response is logged only at verbose level. The original
                        // exception is rethrown unchanged.
                        if (logger.isLoggable(2)) {
                            logger.verbose("There is no expected credential ${credential.describeFields()} in response: $credentials")
                        }
                        throw e
                    }
                }
            }
            .onSuccess {
                when (it?.state) {
                    // Only the UPDATING state also logs the updating field.
                    EntryCodeState.UPDATING -> {
                        logger.info("Credential state updated: $action / $intent -> ${it.state}, id=${it.credentialId}, credential=${it.credential?.describeFields()}, updating=${it.updating}")
                    }
                    else -> logger.info("Credential state updated: $action / $intent -> ${it?.state}, id=${it?.credentialId}, credential=${it?.credential?.describeFields()}")
                }
            }
            .onSuccess {
                // A null result, from a committed delete, is never passed to handleCredential.
                it?.let {
                    handleCredential(it)
                }
            }
            .onFailure {
                logger.infoWithThrowable(it, "Unable to update credential state: $action / $intent, credential=$credential")
            }

        // This returns the matched credential, or null for a committed delete. On failure it
        // throws the mapped CredentialStateException or the response-matching exception.
        return updated.getOrThrow()

    }

    suspend fun getDateTimeZone(): DateTimeZone = getTimeZoneId().toDateTimeZone()

    abstract val clock: DateTimeFormatter2

    abstract val context: Context
    abstract val apiClient: AugustAPIClientWrapper
    abstract fun validatedApiType(intent: CredentialIntent): UserApiType?
    abstract val logger: Logger3
    abstract val deviceId: DeviceId
    abstract val connectionTypes: List<ConnectionType>
    abstract val webCredentialStore: RoutingChannelClient
    abstract val dispatcher: AugustDeviceDataProvider

    abstract suspend fun hasAccess(user: RegistrationTrack, schedule: Schedule.IsKnown): Boolean
    abstract suspend fun sendIntent(intent: CredentialIntent, credentialInfo: CredentialInfo, isManualMode: Boolean, onProgress: (RegistrationState) -> Unit)
    abstract val sessionStore: SupportedCredentialTypesProvider
    abstract val credentialRepository: CredentialRepository
}
