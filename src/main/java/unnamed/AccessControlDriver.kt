package unnamed

import androidx.annotation.CallSuper
import androidx.collection.ArraySet
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.response.LockInfoResponse
import com.bradalia.luna.network.http.response.RuleScheduleMapper
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId
import java.time.ZoneId

internal abstract class AccessControlDriver {

    companion object {
        // Entry code states that still wait for a change to finish on the device.
        @JvmField
        val PENDING_ENTRY_CODE_STATES: Set<EntryCodeState> = setOf(
            EntryCodeState.CREATED,
            EntryCodeState.ENABLING,
            EntryCodeState.UPDATING,
            EntryCodeState.DELETING,
            EntryCodeState.DISABLING
        )
    }

    protected val requiredHouseId get() = houseId ?: throw IllegalStateException("houseId is null")

    @Volatile
    private var houseId: String? = null
    protected val accessRecords = AccessRecordStore()
    open suspend fun onCredentialDeleted(userId: UserId, credentialType: CredentialType) {}
    open suspend fun onCredentialUpdated(userId: UserId, credential: Credential, manualMode: Boolean) {}
    @CallSuper
    open suspend fun refreshCredential(credentialInfo: CredentialInfo) {
        // Only unverified credentials are cached here.
        if (!credentialInfo.isUnverified) return

        val cachedUser = getUserOrNull(credentialInfo.userId, includeCredentialOnly = false)

        // Only update in cache if this user is unknown or exclusively known by credential.
        if (cachedUser == null || cachedUser.userKind == UserType.CredentialOnly) {
            accessRecords.add(credentialInfo.toUserInfo())
        }
    }
    open suspend fun onSyncFailed(manualMode: Boolean, connectionType: ConnectionType, error: Exception) {}
    open suspend fun onOperationFailed(connectionType: ConnectionType, error: Exception) {}
    open suspend fun onCredentialsLoaded(connectionType: ConnectionType, hasErrors: Boolean, credentials: List<CredentialInfo>, skippedCredentials: List<CredentialInfo>) {}

    protected suspend fun getSupportedConnectionTypes(
        credentialType: CredentialType,
        operation: AccessChangeAction
    ): Set<ConnectionType> =
        getCredentialCapabilities(credentialType).getKeysSupporting(operation)

    protected suspend fun getTimeZoneId(): ZoneId {
        val deviceInfo = dispatcher.getDeviceInfo(deviceId)
        // Uses the system zone when the device gives no time zone.
        return getDeviceTimeZone(deviceInfo) ?: ZoneId.systemDefault()
    }

    /** Get User by [userId]. */
    protected suspend fun getUser(userId: UserId, includeCredentialOnly: Boolean = true): DeviceUser =
        getUserOrNull(userId, includeCredentialOnly) ?: throw AccessControlException("User $userId not found", isApiError = true)

    /** Get User by [userId] or null if there's no such user. */
    private suspend fun getUserOrNull(userId: UserId, includeCredentialOnly: Boolean = true): DeviceUser? =
        accessRecords.withUser(userId) { getUsers(includeCredentialOnly) }

    /**
     * Update and return the full list of users for this device.
     */
    private suspend fun getUsers(includeCredentialOnly: Boolean): MutableList<DeviceUser> {
        /**
         * We get user data from three places:
         *  - app users from LockInfo
         *  - invited users from LockInfo
         *  - credential-only users from the credential list
         *
         * The type of each user is a [DeviceUser] subtype.
         */

        val appUsers = ArrayList<DeviceUser>()
        val seenUserIds = ArraySet<UserId>()

        val lockInfo = apiClient.getLockInfo(deviceId.id).getOrThrow()

        // Side effect of every user load. requiredHouseId throws until the lock info has been
        // fetched here at least once.
        houseId = lockInfo.houseId

        // Falls back to the system zone when the lock reports none. ZoneId.of throws on an invalid
        // zone id.
        val timeZoneId: ZoneId = lockInfo.timeZone?.let(ZoneId::of) ?: ZoneId.systemDefault()
        val rules: Map<String, LockInfoResponse.Rule> = lockInfo.rules.orEmpty()

        lockInfo.users?.forEach { (id, response) ->
            val userId = UserId(id)
            // A user with no rules gets Schedule.Always. Only the first rule is used, and a rule
            // id missing from the rules map yields Schedule.Unknown.
            val schedule = response.rules?.takeIf { it.isNotEmpty() }?.let { rulesList ->
                rules[rulesList.first()]?.let { RuleScheduleMapper.toSchedule(it, timeZoneId) } ?: Schedule.Unknown
            } ?: Schedule.Always

            val user = DeviceUser.AppUser(
                targetDevice = deviceId,
                userId = userId,
                firstName = response.firstName,
                lastName = response.lastName,
                identifiers = response.identifiers,
                accessRole = response.accessLevel.toAccessRole(),
                userSchedule = schedule,
                profilePicture = response.imageInfo
            )
            seenUserIds.add(user.userId)
            appUsers += user
        }

        lockInfo.invitations?.forEach { response ->
            val userId = response.userID?.let { UserId(it) }?.also {
                // An invitation for a user already listed as an app user is skipped. Invitations
                // without a user id get an id built from the normalized identifier, tagged
                // "invitation".
                if (it in seenUserIds) return@forEach
                seenUserIds += it
            } ?: UserId(response.identifier.normalizeIdentifier(), "invitation")

            // Append invited users.
            appUsers += DeviceUser.Invitation2(
                targetDevice = deviceId,
                userId = userId,
                userName = response.userName,
                identifier = response.identifier,
                invitationId = response.id,
                accessRole = response.accessLevel.toAccessRole(),
                userSchedule = if (response.rule == "always") Schedule.Always else {
                    rules[response.rule]?.let { RuleScheduleMapper.toSchedule(it, timeZoneId) } ?: Schedule.Unknown
                }
            )
        }

        // Even without credential-only users, the store is replaced and marked complete with just
        // the app and invitation users.
        if (!includeCredentialOnly) {
            accessRecords.replaceAll(appUsers, isComplete = true)
            return appUsers
        }

        // Append credential-only users, if we haven't seen them yet,
        val unverifiedCredentials = getCredentials().filterNot {
            // Filter to credentials with user id not seen yet
            it.userId in seenUserIds
        }.groupBy {
            it.userId
        }
        // For each user, check that user info is consistent and add it to [appUsers]
        unverifiedCredentials.forEach { (_, credentials) ->
            val userInfos: List<DeviceUser.CredentialOnly> = credentials.map { it.toUserInfo() }
            // If one user's credentials map to different user info, this is only logged and the
            // first entry is used. Credential details are logged only when level 2 is loggable.
            if (userInfos.distinct().size != 1) {
                if (logger.isLoggable(2)) {
                    logger.error("Unverified credentials with not equal user info: $credentials")
                } else {
                    logger.error("Unverified credentials with not equal user info")
                }
            }
            appUsers += userInfos.first()
        }
        accessRecords.replaceAll(appUsers, isComplete = true)
        return appUsers
    }

    suspend fun flushCache() {
        accessRecords.flush()
    }
}
