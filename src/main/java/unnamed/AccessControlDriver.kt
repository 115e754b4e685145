/*
 * Manages the users and credentials of one lock for a single deviceId, talking to the server
 * through apiClient and to the device through the connections that deviceConnectionService
 * provides. getUsers merges the lock's app users, its invitations and its credential-only users
 * into one list and caches it in accessRecords. Every method that changes users calls flushCache,
 * so the next read reloads that list. A credential change is done in two steps:
 * updateCredentialState records an INTENT state on the server, then syncCredential picks a working
 * connection. Over BLE it sends the intent with sendIntent and commits the final state; over WIFI
 * it asks the server to push the change. Subclasses supply the client, the device, the connection
 * types and the device-specific steps, and they can observe results through the open on* hooks.
 * houseId is only set by getUsers, so requiredHouseId and requestHouseSync see null until getUsers
 * has run.
 */
package unnamed

import androidx.annotation.CallSuper
import androidx.collection.ArraySet
import com.bradalia.luna.accessControl.AccessControlManager
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.response.LockInfoResponse
import com.bradalia.luna.network.http.response.toSchedule
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.foundation.model.UserId
import java.time.ZoneId
import com.bradalia.luna.accessControl.exception.InviteUnverifiedUserException
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.model.User
import com.bradalia.luna.utils.Result
import retrofit2.HttpException
import com.bradalia.luna.accessControl.exception.AllocateCredentialException
import com.bradalia.luna.accessControl.model.toCredentialType
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.utils.requireValue
import com.bradalia.luna.accessControl.model.toRule
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.exception.NoDeviceConnectionException
import com.tallevo.device.core.model.DeviceId
import com.bradalia.luna.exception.NetworkException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.first
import com.bradalia.luna.accessControl.model.describe
import com.bradalia.luna.model.entrycode.EntryCodeState.CREATED
import com.bradalia.luna.model.entrycode.EntryCodeState.DELETING
import com.bradalia.luna.model.entrycode.EntryCodeState.DISABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.ENABLING
import com.bradalia.luna.model.entrycode.EntryCodeState.UPDATING
import unnamed.CredentialIntent.DELETE
import unnamed.CredentialIntent.DISABLE
import unnamed.CredentialIntent.ENABLE
import unnamed.CredentialIntent.LOAD
import unnamed.CredentialIntent.UPDATE
import com.bradalia.luna.accessControl.model.toCredentialInfo
import com.bradalia.luna.model.CredentialSyncDataChannel
import android.content.Context
import com.bradalia.luna.accessControl.exception.CredentialStateException
import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.accessControl.model.toAccessTimeString
import com.bradalia.luna.accessControl.model.toActionName
import com.bradalia.luna.accessControl.model.toDateTimeZone
import com.bradalia.luna.accessControl.model.toICalendarString
import com.bradalia.luna.accessControl.model.toLabel
import com.bradalia.luna.model.credential.UpdateEntryCodeStates
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.core.exception.UnsupportedDeviceTypeException
import org.joda.time.DateTimeZone
import com.bradalia.luna.accessControl.SupportedCredentialTypesProvider

/**
 * Base driver that subclasses complete with the abstract members at the end of the class. All
 * state it keeps itself is houseId and the accessRecords cache.
 */
@Suppress("TooManyFunctions")
@StabilityInferred(parameters = 0)
abstract class AccessControlDriver {

    /**
     * Holds the tables that turn a credential action and intent into the EntryCodeState the server
     * is expected to report, and the test for errors that count as fatal.
     */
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
        /**
         * Entry code states whose credentials are still pending sync.
         */
        @JvmField
        internal val pendingStates: Set<EntryCodeState> = setOf(CREATED, UPDATING, DELETING, ENABLING, DISABLING)
        /**
         * An INTENT gives the in-progress state and a COMMIT gives the final state. For example,
         * (INTENT, DISABLE) gives DISABLING and (COMMIT, DISABLE) gives DISABLED. (COMMIT, DELETE)
         * gives null, and updateCredentialState then returns null without looking for the
         * credential in the response.
         */
        private fun stateOfAction(action: CredentialAction, intent: CredentialIntent) = when (action) {
            CredentialAction.INTENT -> interimStateOf(intent)
            CredentialAction.COMMIT -> finalStateOf(intent)
        }

        /**
         * A deleted credential has no state left on the server, so DELETE maps to null. LOAD,
         * ENABLE and UPDATE all end in LOADED.
         */
        private fun finalStateOf(intent: CredentialIntent) = when (intent) {
            CredentialIntent.LOAD -> EntryCodeState.LOADED
            CredentialIntent.ENABLE -> EntryCodeState.LOADED
            CredentialIntent.UPDATE -> EntryCodeState.LOADED
            CredentialIntent.DISABLE -> EntryCodeState.DISABLED
            CredentialIntent.DELETE -> null
        }

        /**
         * Every intent has an in-progress state, so INTENT calls never get null. LOAD starts as
         * CREATED.
         */
        private fun interimStateOf(intent: CredentialIntent) = when (intent) {
            CredentialIntent.LOAD -> EntryCodeState.CREATED
            CredentialIntent.ENABLE -> EntryCodeState.ENABLING
            CredentialIntent.UPDATE -> EntryCodeState.UPDATING
            CredentialIntent.DISABLE -> EntryCodeState.DISABLING
            CredentialIntent.DELETE -> EntryCodeState.DELETING
        }

        /**
         * syncCredential uses this to decide whether a sync error is fatal. An
         * AccessControlException counts only when its fatal flag is true, so a null flag counts as
         * not fatal. For any other exception, only the direct cause is checked for
         * UnsupportedDeviceTypeException, one level deep.
         */
        fun isUnsupported(ex: Exception) = when (ex) {
            is AccessControlException -> ex.fatal == true
            is UnsupportedOperationException -> true
            is UnsupportedDeviceTypeException -> true
            else -> (ex.cause is UnsupportedDeviceTypeException)
        }
    }

    /**
     * Throws until some getUsers call has stored a house id, and afterwards reflects the lock info
     * of the latest call.
     */
    protected val requiredHouseId get() = houseId ?: throw IllegalStateException("houseId is null")

    @Volatile
    private var houseId: String? = null
    /**
     * Maps invitation ids to the user ids created for them.
     */
    protected val accessRecords = AccessRecordStore()
    /**
     * No-op hooks by default. The matching handle* and add* methods below forward to them, so
     * subclasses can override either level.
     */
    open suspend fun onCredentialDeleted(userId: UserId?, credentialType: CredentialType) {}
    open suspend fun onCredentialUpdated(userId: UserId, credential: Credential, manualMode: Boolean) {}
    /**
     * Subclasses that override this must call super, or unverified credentials stop reaching the
     * user cache.
     */
    @CallSuper
    open suspend fun refreshCredential(credentialInfo: CredentialInfo) {
        // Only unverified credentials are cached here.
        if (!credentialInfo.isUnverified) return

        // includeCredentialOnly = false, so a user known only through a credential is not found as
        // an app user here. A lookup miss may make accessRecords run its loader, getUsers(false).
        val cachedUser = getUserOrNull(credentialInfo.userId, includeCredentialOnly = false)

        // Only update in cache if this user is unknown or exclusively known by credential.
        if (cachedUser == null || cachedUser.userKind == UserType.CredentialOnly) {
            // The cache entry is built from the credential itself with toUserInfo, so a
            // credential-only user can be found before getUsers has seen it.
            accessRecords.add(credentialInfo.toUserInfo())
        }
    }
    /**
     * Called by handleConnectionError, which syncCredential and syncCredentials also call after a
     * success. error is null in that case.
     */
    open suspend fun onSyncFailed(manualMode: Boolean, connectionType: ConnectionType, error: Exception?) {}
    open suspend fun onOperationFailed(connectionType: ConnectionType, error: Exception?) {}
    /**
     * Receives, in order, the connection used, the cleanStaleIntents flag, the pending credentials
     * and the stable ones from syncCredentials.
     */
    open suspend fun onCredentialsLoaded(connectionType: ConnectionType, hasErrors: Boolean, credentials: List<CredentialInfo>, skippedCredentials: List<CredentialInfo>) {}

    /**
     * Asks sessionStore for this credential type's capabilities and keeps the connection types
     * that support the operation. An empty set means no connection can be picked later.
     */
    protected suspend fun getSupportedConnectionTypes(
        credentialType: CredentialType,
        operation: AccessChangeAction
    ): Set<ConnectionType> =
        getCredentialCapabilities(credentialType).getKeysSupporting(operation)

    /**
     * Uses the time zone the device reports. A device without one falls back to the phone's system
     * default, which then drives schedule conversion for rules and credentials.
     */
    protected suspend fun getTimeZoneId(): ZoneId {
        val deviceInfo = dispatcher.getDeviceInfo(deviceId)
        return deviceInfo.getZoneId() ?: ZoneId.systemDefault()
    }

    /** Get User by [userId]. */
    suspend fun getUser(userId: UserId, includeCredentialOnly: Boolean = true): AccessUser =
        getUserOrNull(userId, includeCredentialOnly) ?: throw AccessControlException("User $userId not found", fatal = false)

    /** Get User by [userId] or null if there's no such user. */
    suspend fun getUserOrNull(userId: UserId, includeCredentialOnly: Boolean = true): AccessUser? =
        accessRecords.findUser(userId) { getUsers(includeCredentialOnly) }

    /**
     * Update and return the full list of users for this device.
     */
    suspend fun getUsers(includeCredentialOnly: Boolean): MutableList<AccessUser> {
        /**
         * We get user data from three places:
         *  - app users from LockInfo
         *  - invited users from LockInfo
         *  - credential-only users from the credential list
         *
         * The type of each user is a [AccessUser] subtype.
         */

        val appUsers = ArrayList<AccessUser>()
        // Keeps the three sources from listing one user twice. App users are added first, an
        // invitation whose userID is already an app user is skipped, and credential-only users
        // with a seen id are filtered out further down.
        val seenUserIds = ArraySet<UserId>()

        // A failed lock-info request throws here, before houseId or the cache are touched.
        val lockInfo = apiClient.getLockInfo(deviceId.id).getOrThrow()

        // Side effect that requiredHouseId and requestHouseSync depend on. It is updated on every
        // call, including the one findUser triggers.
        houseId = lockInfo.houseId

        // The lock's zone name is parsed with ZoneId.of, so a name that is not a valid zone id
        // throws. A missing zone uses the system default.
        val timeZoneId: ZoneId = lockInfo.timeZone?.let(ZoneId::of) ?: ZoneId.systemDefault()
        // Rule ids referenced by users and invitations are resolved against this map. A missing
        // map is treated as empty, so every referenced rule becomes Schedule.Unknown.
        val rules: Map<String, LockInfoResponse.Rule> = lockInfo.rules.orEmpty()

        // Users arrive as a map from id to response. Each entry becomes an AppUser, with its API
        // access level turned into an AccessLevel by toAccessRole.
        lockInfo.users?.forEach { (id, response) ->
            val userId = UserId(id)
            // No rules or an empty list gives Always. Otherwise only the first rule id is looked
            // up, and an id missing from the map gives Unknown. For example, rules ["r1", "r2"]
            // with only "r2" in the map gives Unknown, even though "r2" exists.
            val schedule = response.rules?.takeIf { it.isNotEmpty() }?.let { rulesList ->
                rules[rulesList.first()]?.let { it.toSchedule(timeZoneId) } ?: Schedule.Unknown
            } ?: Schedule.Always

            val user = AccessUser.AppUser(
                deviceId = deviceId,
                userId = userId,
                firstName = response.firstName,
                lastName = response.lastName,
                identifiers = response.identifiers,
                accessLevel = response.accessLevel.toAccessRole(),
                schedule = schedule,
                imageInfo = response.imageInfo
            )
            // Recording the id here is what lets a matching invitation be skipped below.
            seenUserIds.add(user.userId)
            appUsers += user
        }

        lockInfo.invitations?.forEach { response ->
            val userId = response.userID?.let { UserId(it) }?.also {
                // return@forEach only skips this invitation. The loop goes on with the next one.
                if (it in seenUserIds) return@forEach
                seenUserIds += it
            } ?: UserId(response.identifier.normalizeIdentifier(), "invitation")

            // Append invited users.
            appUsers += AccessUser.Invitation(
                deviceId = deviceId,
                userId = userId,
                userName = response.userName,
                identifier = response.identifier,
                invitationId = response.id,
                accessLevel = response.accessLevel.toAccessRole(),
                schedule = if (response.rule == "always") Schedule.Always else {
                    // Only the literal rule "always" means Always. Any other rule id is resolved
                    // like an app user's rule, and an unknown id gives Unknown.
                    rules[response.rule]?.let { it.toSchedule(timeZoneId) } ?: Schedule.Unknown
                }
            )
        }

        // Without credential-only users the cache is still replaced and marked complete. A later
        // lookup of a credential-only user then misses, unless refreshCredential added it
        // meanwhile.
        if (!includeCredentialOnly) {
            accessRecords.replaceAll(appUsers, isComplete = true)
            return appUsers
        }

        // Append credential-only users, if we haven't seen them yet,
        val unverifiedCredentials = getCredentials().filterNot {
            // Filter to credentials with user id not seen yet
            it.userId in seenUserIds
        }.groupBy {
            // Grouping by user id turns a user with several unverified credentials into one entry.
            it.userId
        }
        // For each user, check that user info is consistent and add it to [appUsers]
        unverifiedCredentials.forEach { (_, credentials) ->
            val userInfos: List<AccessUser.CredentialOnlyUser> = credentials.map { it.toUserInfo() }
            // The check only logs. The first credential's user info is used either way, so
            // differing names or phones on later credentials are dropped.
            if (userInfos.distinct().size != 1) {
                // The credential list goes into the message only when logger.isLoggable(2) holds.
                // Otherwise only a fixed text is logged.
                if (logger.isLoggable(2)) {
                    logger.error("Unverified credentials with not equal user info: $credentials")
                } else {
                    logger.error("Unverified credentials with not equal user info")
                }
            }
            // first() cannot fail here because groupBy never produces an empty group.
            appUsers += userInfos.first()
        }
        // The cache now holds app users, invitations and credential-only users together.
        accessRecords.replaceAll(appUsers, isComplete = true)
        return appUsers
    }

    /**
     * Drops every cached user and alias. The next getUser or getCredentials lookup reloads from
     * the server.
     */
    suspend fun flushCache() {
        accessRecords.clear()
    }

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
        // Both values are assigned exactly once inside the let block below, after the duplicate
        // check has passed.
        val isRegisteredUser: Boolean
        val lockUserId: UserId
        // The full list, credential-only users included, is fetched so that a phone number already
        // on the lock in any form is rejected.
        getUsers(includeCredentialOnly = true).let { users ->
            if (users.any { user -> user.phoneNumber == phoneNumber })
                throw InviteUserException(InviteUserException.InviteFailureReason.USER_ALREADY_INVITED)

            // True only when a userId was given and it belongs to a credential-only user. An
            // unknown userId gives false. The flag becomes isCredentialOnlyUser, which skips the
            // removal step and sends the phone number along.
            isRegisteredUser = userId != null &&
                    users.find { user -> user.userId == userId }?.userKind == UserType.CredentialOnly

            // Without a userId the lock user id is derived from the phone number, the same way
            // removeUser addresses invitations.
            lockUserId = userId ?: UserId.fromPhoneNumber(phoneNumber)
        }

        // Goes through the same path as access-level changes, so it gets the same schedule checks
        // and the same cache flush.
        setAccessLevelAndSchedule(lockUserId, userName, phoneNumber, accessLevel, schedule, isRegisteredUser)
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
    ): AccessControlManager.InviteUnverifiedUserResult {
        // Fires the deletion hook with a null user before the new credential exists, letting
        // subclasses clear state kept for this credential type.
        handleCredentialDeleted(null, credentialType)

        // create credential
        val request = AddUnverifiedUserRequest(
            deviceId = deviceId.id,
            deviceType = "lock",
            phone = phoneNumber,
            firstName = firstName,
            lastName = lastName,
            deviceOptions = null,
            credentialType = credentialType.id,
            userApiType = checkNotNull(getApiType(CredentialIntent.LOAD)) { "userApiType is null" }.code
        )
        // Only set by the Success branch. The Failure branch always throws, so the code after the
        // when runs only with a response.
        var credentialResponse: AddUnverifiedUserResponse? = null
        when (val result = apiClient.addUnverifiedUser(request)) {
            is Result.Success -> {
                credentialResponse = result.value
            }

            is Result.Failure -> {
                // The message test requires exactly the text "all PIN slots have been used" on a
                // 409 response.
                val exception = result.exception
                val errorMessage = exception.message

                // A 409 with this message means the lock has no free PIN slot left
                if (exception is HttpException && exception.code() == 409 &&
                    errorMessage != null && errorMessage.contains("all PIN slots have been used")) {
                    // That case becomes a typed failure callers can tell apart. Every other
                    // failure is rethrown as it came.
                    throw InviteUnverifiedUserException(InviteUnverifiedUserException.UnverifiedInviteFailureReason.NO_CREDENTIAL_SLOT_AVAILABLE)
                }
                throw exception
            }
        }

        // Stores, in accessRecords, the server's new user id under the caller's invitation id.
        // Nothing is stored without an invitation id.
        if (invitationId != null) {
            accessRecords[invitationId] = UserId(credentialResponse.userId)
        }

        // The returned user is built locally from the response rather than reloaded. It has no
        // schedule and is flagged as an unverified invitation.
        val accessUser = AccessUser.CredentialOnlyUser(
            deviceId,
            UserId(credentialResponse.userId),
            isInvitation = true,
            isUnverified = true,
            firstName = credentialResponse.firstName,
            lastName = credentialResponse.lastName,
            schedule = null,
            phoneNumber = phoneNumber
        )

        // A response without a slot throws IllegalStateException after the server has already
        // created the user.
        val slot = checkNotNull(credentialResponse.slot) { "slot is null" }
        // An empty or missing PIN is stored as null data rather than as an empty string.
        val credential = Credential(
            type = credentialType,
            slot = slot,
            data = credentialResponse.pin.takeIf { !it.isNullOrEmpty() },
        )

        // add credential
        addCredential(accessUser.userId, credential, isUnverified = true)

        // Returns the locally built user together with the credential that addCredential was just
        // told about.
        return AccessControlManager.InviteUnverifiedUserResult(
            user = accessUser,
            credential = credential
        )
    }

    /**
     * Delegates entirely to User.isCurrent. setAccessLevelAndSchedule and removeUser use it to
     * treat the signed-in user differently.
     */
    fun isCurrentUser(userId: UserId): Boolean {
        return User.isCurrent(userId)
    }

    /**
     * By default only forwards to onCredentialDeleted. inviteUnverifiedUser calls it with a null
     * user.
     */
    open suspend fun handleCredentialDeleted(
        userId: UserId?,
        credentialType: CredentialType
    ) {
        onCredentialDeleted(userId, credentialType)
    }

    /**
     * By default forwards isUnverified in the manualMode position of onCredentialUpdated.
     * allocateCredential passes false and inviteUnverifiedUser passes true.
     */
    open suspend fun addCredential(userId: UserId, credential: Credential, isUnverified: Boolean) {
        onCredentialUpdated(userId, credential, isUnverified)
    }

    /**
     * Runs for every credential that getCredentials or updateCredentialState produce. Overrides
     * must call super so refreshCredential keeps the cache current.
     */
    @CallSuper
    open suspend fun handleCredential(credential: CredentialInfo) {
        refreshCredential(credential)
    }

    /**
     * Called with a null error after successful syncs as well, so onSyncFailed sees every outcome
     * of a sync.
     */
    open suspend fun handleConnectionError(
        isManualMode: Boolean,
        connectionType: ConnectionType,
        error: Exception?,
    ) {
        onSyncFailed(isManualMode, connectionType, error)
    }

    /**
     * Forwards to onOperationFailed. Nothing in this class calls it.
     */
    open suspend fun onConnectionFailure(connectionType: ConnectionType, error: Exception?) {
        onOperationFailed(connectionType, error)
    }

    /**
     * Called by syncCredentials before any credential is sent, so the hook sees the pending list
     * as it stood before the sync.
     */
    open suspend fun syncCredentials(
        connectionType: ConnectionType,
        cleanStaleIntents: Boolean,
        pendingCredentials: List<CredentialInfo>,
        stableCredentials: List<CredentialInfo>,
    ) {
        onCredentialsLoaded(connectionType, cleanStaleIntents, pendingCredentials, stableCredentials)
    }

    /**
     * LOAD and ENABLE map to Add, UPDATE to Update, DELETE and DISABLE to Remove. Any other
     * intent throws IllegalArgumentException.
     */
    fun CredentialIntent.mapIntentToOperation(): CredentialOperation {
        return when (this) {
            CredentialIntent.LOAD, CredentialIntent.ENABLE -> CredentialOperation.Add
            CredentialIntent.UPDATE -> CredentialOperation.Update
            CredentialIntent.DELETE, CredentialIntent.DISABLE -> CredentialOperation.Remove
            else -> throw IllegalArgumentException("Unsupported credential intent: $this")
        }
    }

    /**
     * CREATED and ENABLING map to Add, UPDATING to Update, DELETING and DISABLING to Remove. Any
     * other state throws IllegalArgumentException.
     */
    fun EntryCodeState.mapEntryCodeStateToOperation(): CredentialOperation {
        return when (this) {
            EntryCodeState.CREATED, EntryCodeState.ENABLING -> CredentialOperation.Add
            EntryCodeState.UPDATING -> CredentialOperation.Update
            EntryCodeState.DELETING, EntryCodeState.DISABLING -> CredentialOperation.Remove
            else -> throw IllegalArgumentException("Unsupported credential state: $this")
        }
    }

    /**
     * In manual mode a missing connection throws NoDeviceConnectionException before the server
     * records anything. In background mode DELETING is recorded even without a connection, and
     * syncCredentials can replay it later.
     */
    suspend fun removeCredential(
        userId: UserId,
        credential: Credential,
        isManualMode: Boolean,
    ) {
        if (isManualMode) {
            ensureConnectionAvailable(credential.type, CredentialOperation.Remove)
        }
        // Records DELETING on the server and returns the credential as listed in the DELETING
        // group of the response.
        val credentialInfo = updateCredentialState(
            action = CredentialAction.INTENT,
            intent = CredentialIntent.DELETE,
            userId = userId,
            credential = credential,
        )

        // Sync is skipped when updateCredentialState returns null.
        if (credentialInfo != null) {
            // Sends the delete or asks the server to do so. In manual mode a sync error is
            // rethrown as AccessControlException.
            syncCredential(
                intent = CredentialIntent.DELETE,
                credentialInfo = credentialInfo,
                isManualMode = isManualMode,
            )
        }
    }

    /**
     * An unknown user makes getUser throw here, outside the try, so the cache is not flushed in
     * that case.
     */
    suspend fun removeUser(userId: UserId) {
        val user = getUser(userId)

        try {
            when (user.userKind) {
                UserType.AppUser -> {
                    // An app user is removed by id. A failed call throws through requireValue and
                    // skips the credential sync.
                    val luna2ApiResponse = apiClient.removeUserFromLockByIds(userId, deviceId)
                    // Return unit used for empty bodies
                    when (luna2ApiResponse) {
                        is ApiEmpty -> Result.Success(Unit)
                        is ApiSuccess -> Result.Success(luna2ApiResponse.body)
                        is ApiFailure -> Result.Failure(
                            luna2ApiResponse.error ?: RuntimeException(
                                luna2ApiResponse.errorBody?.toString() ?: "Unknown API Error"
                            )
                        )
                    }.requireValue

                    // After an app user is removed, credentials are reconciled with the device,
                    // with stale intents cleaned up.
                    syncCredentials(true)
                }
                // An invitation is removed under the id derived from its phone number. An
                // invitation without a phone number throws IllegalStateException. No credential
                // sync follows.
                UserType.Invitation -> {
                    val phoneNumber = checkNotNull(user.phoneNumber) {
                        "Invitation phoneNumber is null"
                    }
                    val luna2ApiResponse = apiClient.removeUserFromLockByIds(
                        UserId.fromPhoneNumber(phoneNumber),
                        deviceId,
                    )
                    when (luna2ApiResponse) {
                        is ApiEmpty -> Result.Success(Unit)
                        is ApiSuccess -> Result.Success(luna2ApiResponse.body)
                        is ApiFailure -> Result.Failure(
                            luna2ApiResponse.error ?: RuntimeException(
                                luna2ApiResponse.errorBody?.toString() ?: "Unknown API Error"
                            )
                        )
                    }.requireValue
                }
                // Each credential is removed in manual mode, so each one needs a connection. The
                // first failure stops the loop and leaves later credentials in place.
                UserType.CredentialOnly -> {
                    for (record in getCredentials(userId)) {
                        removeCredential(userId, record.credential, isManualMode = true)
                    }
                }
                else -> error("Unsupported user type: ${user.userKind}")
            }
        } finally {
            // Runs even when removal throws, so the cached user list is dropped after partial or failed
            // removals too.
            flushCache()
            // Removing the signed-in user also asks for the house data to be synced again.
            if (isCurrentUser(userId)) {
                requestHouseSync()
            }
        }
    }

    /** A credential is allocated only for a user of this lock: getUser fails for anyone else. */
    private suspend fun ensureUser(userId: UserId, type: CredentialType) {
        // getUser throws a non-fatal AccessControlException for an id the lock does not know,
        // which stops the allocation. The user is otherwise only used in the log line.
        val user = getUser(userId)
        logger.debug("Allocating a $type credential for ${user.userKind} $userId @ $deviceId")
    }

    /**
     * Checks the user exists, then has the server reserve a slot and PIN for the credential type.
     * The result is reported through addCredential with isUnverified false.
     */
    suspend fun allocateCredential(userId: UserId, type: CredentialType): Credential {
        ensureUser(userId, type)

        val rseResponse = apiClient.allocateCredential(
            deviceId.id,
            userId.id,
            type.toCredentialType(),
            checkNotNull(getApiType(CredentialIntent.LOAD)) { "userApiType is null" }.code,
        )

        // A 409 response whose message says every PIN slot is used becomes a typed
        // AllocateCredentialException. Any other error is rethrown unchanged.
        if (!rseResponse.isSuccess) {
            val error = rseResponse.error
            val message = error.message
            if (error is HttpException && error.code() == 409 && message != null &&
                message.contains("all PIN slots have been used")
            ) {
                throw AllocateCredentialException(AllocateCredentialException.AllocateFailureReason.NO_CREDENTIAL_SLOT_AVAILABLE)
            }
            throw error
        }

        val response = rseResponse.value
        // An empty PIN becomes null data, the same rule inviteUnverifiedUser applies.
        return Credential(
            type,
            response.slot,
            response.pin?.takeIf { it.isNotEmpty() },
        ).also { addCredential(userId, it, false) }
    }

    /**
     * Passes the current houseId, which is null until getUsers has run.
     */
    fun requestHouseSync() {
        logger.verbose("Requesting house sync...")
        DatabaseSyncService.syncHouseData(context, houseId)
    }

    /**
     * Looked up without credential-only users, so such a user throws as not found here and never
     * reaches the type check.
     */
    suspend fun changeAccessLevel(userId: UserId, accessLevel: AccessLevel, schedule: Schedule.IsKnown) {
        val user = getUser(userId, false)
        if (user !is AccessUser.AccessLevelUser) {
            throw AccessControlException("Unsupported user type: ${user.userKind}", fatal = false)
        }
        // Asking for the level the user already has is rejected as a non-fatal error rather than
        // ignored.
        if (user.accessLevel == accessLevel) {
            throw AccessControlException("The given access level is the same as the current one", fatal = false)
        }
        changeAccessLevelAndSchedule(user, accessLevel, schedule)
    }

    /**
     * Applies an access level and schedule by removing the user and adding them back, except for
     * the signed-in user and credential-only users. The cache is flushed whatever the outcome.
     */
    suspend fun setAccessLevelAndSchedule(
        userId: UserId,
        userName: String,
        phoneNumber: String?,
        accessLevel: AccessLevel,
        schedule: Schedule.IsKnown,
        isCredentialOnlyUser: Boolean
    ) {
        // An invalid schedule throws IllegalArgumentException before any server call and before
        // the try, so the cache is not flushed then.
        require(schedule.isValid()) { "Invalid schedule: $schedule" }
        try {
            when {
                // The signed-in user can only keep an Always schedule and can only be set to
                // guest. Owner is rejected before the request is sent.
                isCurrentUser(userId) -> {
                    require(schedule == Schedule.Always) { "Cannot set a schedule other than `Always` for the current user" }
                    val apiClient = apiClient
                    val currentUserId = userId.id
                    val lockId = deviceId.id
                    // The current user can only be moved to guest access.
                    val response = when (accessLevel) {
                        AccessLevel.Owner -> throw IllegalArgumentException("Illegal access level: Owner")
                        else -> apiClient.changeUserAccessTypeForLock(
                            userId = currentUserId,
                            lockId = lockId,
                            hasKeysFieldFlag = AccessLevel2.GUEST.level
                        )
                    }
                    // The house sync is requested before the response is checked, so it also runs
                    // when the change failed. getOrThrow then surfaces any failure.
                    requestHouseSync()

                    response.getOrThrow()
                    // Returns without re-adding the user or storing a phone record. The finally
                    // block still flushes the cache.
                    return
                }

                else -> {
                    // Users with app access are removed first and added back below. A
                    // credential-only user skips the removal.
                    if (!isCredentialOnlyUser) {
                        // The user is removed first and added back below with the new level and schedule.
                        val removeResponse = apiClient
                            .removeUserFromLockByIds(userId, deviceId)
                        when (removeResponse) {
                            is ApiEmpty -> Result.Success(Unit)
                            is ApiSuccess -> Result.Success(removeResponse.body)
                            is ApiFailure -> Result.Failure(
                                removeResponse.error
                                    ?: RuntimeException(removeResponse.errorBody?.toString() ?: "Unknown API Error")
                            )
                        }.requireValue
                    }
                }
            }
            // Always adds the user with owner or guest access. An empty response body counts as a
            // failure here, unlike in the removal above.
            when (schedule) {
                Schedule.Always -> {
                    val augustUserRole = when (accessLevel) {
                        AccessLevel.Owner -> AccessLevel2.OWNER
                        else -> AccessLevel2.GUEST
                    }
                    val addUserToLockResponse = apiClient
                        .addUserToLock(
                            userId = userId.id,
                            lockId = deviceId.id,
                            userFullName = userName,
                            phoneNumber = phoneNumber.takeIf { isCredentialOnlyUser },
                            accessType = augustUserRole.level,
                            isUnverifiedAlwaysUserAllowed = isCredentialOnlyUser,
                            isHouseUserAllowed = false
                        )

                    when (addUserToLockResponse) {
                        is ApiEmpty -> Result.Failure(NullPointerException("Response body is empty"))
                        is ApiSuccess -> Result.Success(addUserToLockResponse.body)
                        is ApiFailure -> Result.Failure(
                            addUserToLockResponse.error
                                ?: RuntimeException(addUserToLockResponse.errorBody?.toString() ?: "Unknown API Error")
                        )
                    }.requireValue
                }

                is Schedule.IsRestricted -> {
                    // A restricted schedule becomes a rule in the lock's time zone. A schedule
                    // toRule cannot convert throws IllegalStateException.
                    val rule = apiClient
                        .createRuleForLockUser(
                            userId = userId.id,
                            lockId = deviceId.id,
                            userFullName = userName,
                            rule = checkNotNull(
                                value = (schedule as Schedule).toRule(
                                    lockTimeZone = getTimeZoneId().toDateTimeZone()
                                )
                            ) { "rule is null" },
                            phoneNumber = if (isCredentialOnlyUser) phoneNumber else null,
                            isUnverifiedScheduledUserAllowed = isCredentialOnlyUser,
                            isHouseUserAllowed = false
                        )
                    when (rule) {
                        is ApiEmpty -> Result.Failure(NullPointerException("Response body is empty"))
                        is ApiSuccess -> Result.Success(rule.body)
                        is ApiFailure -> Result.Failure(
                            rule.error
                                ?: RuntimeException(rule.errorBody?.toString() ?: "Unknown API Error")
                        )
                    }.requireValue
                }
            }
            // Credential-only users get their phone number stored in accessRecords after a
            // successful add. A null phone number throws at this point.
            if (isCredentialOnlyUser) {
                accessRecords.addPhoneRecord(userId, checkNotNull(phoneNumber) { "phoneNumber is null" })
            }
        } finally {
            // The cache is flushed whether the change worked or not, so later reads see the
            // server's state.
            flushCache()
        }
    }

    /**
     * Changes the level and, when it differs, also the schedule of the user's credentials.
     * Schedule sync errors are logged, and the credentials are updated either way.
     */
    suspend fun changeAccessLevelAndSchedule(
        user: AccessUser.AccessLevelUser,
        accessLevel: AccessLevel,
        schedule: Schedule.IsKnown
    ) {
        // An invitation is addressed by its identifier and other users by their id.
        val userId = if (user is AccessUser.Invitation) UserId(user.identifier) else user.userId
        setAccessLevelAndSchedule(
            userId = userId,
            userName = clock.formatUserName(user),
            phoneNumber = null,
            accessLevel = accessLevel,
            schedule = schedule,
            isCredentialOnlyUser = false
        )

        // The level has already been applied. Only the schedule part is skipped when it is
        // unchanged.
        if (user.schedule == schedule) {
            return
        }
        try {
            // The device check is called with the new level. Its result is not used, and its
            // errors are logged below.
            hasAccess(user.withAccessLevel(accessLevel), schedule)
        } catch (e: Exception) {
            logger.infoWithThrowable(e, "User schedule sync failed")
        } finally {
            // Credentials are updated whether or not the schedule sync succeeded
            getCredentials(user.userId).forEach {
                // Each credential gets an UPDATE intent with the new schedule. runCatching drops
                // failures, so one failing credential does not stop the rest.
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
            // Replays all pending credentials, including the UPDATE intents just recorded, without
            // stale-intent cleanup.
            syncCredentials(false)
        }
    }

    suspend fun setCredential(
        userId: UserId,
        credential: Credential,
        credentialName: String?,
        schedule: Schedule.IsKnown,
        externalCredentialId: String?,
        onProgress: (RegistrationState) -> Unit
    ) {
        // Checks for a connection before anything is recorded, so an offline device throws
        // NoDeviceConnectionException with no server change.
        ensureConnectionAvailable(credential.type, CredentialOperation.Add)
        // LOAD requires a schedule, which is always given here. The credential is recorded as
        // CREATED, then synced in manual mode so progress and errors reach the caller.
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
     * Records an UPDATE intent for every credential the user has, keeps going past failures,
     * syncs, and then throws the first failure. For example, if the second and third of three
     * credentials fail, the sync still runs and the second one's error is thrown.
     */
    suspend fun changeSchedule(user: AccessUser.CredentialOnlyUser, schedule: Schedule.IsKnown) {
        var failure: Throwable? = null
        getCredentials(user.userId)
            .forEach {
                runCatching {
                    updateCredentialState(
                        action = CredentialAction.INTENT,
                        intent = CredentialIntent.UPDATE,
                        userId = it.userId,
                        credential = it.credential,
                        schedule = schedule
                    )
                }.onFailure { e -> if (failure == null) failure = e }
            }
        syncCredentials(false)
        failure?.let { throw it }
    }

    suspend fun setSchedule(userId: UserId, schedule: Schedule.IsKnown) {
        // Owners are rejected. Other access-level users go through changeAccessLevelAndSchedule
        // with their current level, and credential-only users through changeSchedule. A user of
        // any other kind is left as it is.
        when (val user = getUser(userId)) {
            is AccessUser.AccessLevelUser -> {
                if (user.accessLevel == AccessLevel.Owner) {
                    throw AccessControlException("Owners can't have a schedule", fatal = false)
                }
                changeAccessLevelAndSchedule(user, user.accessLevel, schedule)
            }
            is AccessUser.CredentialOnlyUser -> changeSchedule(user, schedule)
        }
    }

    /**
     * Picks the first connection that supports the operation for one credential type. With the
     * default timeout of 0, an unreachable connection is not waited for.
     */
    suspend fun ensureConnectionAvailable(
        credentialType: CredentialType,
        operation: AccessChangeAction,
        unreachableTimeoutMillis: Long = 0L,
    ): ConnectionType {
        val supportedConnections = getSupportedConnectionTypes(credentialType, operation)
        val connectionType = getAvailableConnection(supportedConnections, unreachableTimeoutMillis)
            ?: throw NoDeviceConnectionException(supportedConnections)

        logger.debug("Connection is available: $connectionType / credentialType=$credentialType, operation=$operation @ $deviceId")

        return connectionType
    }

    suspend fun ensureConnectionAvailable(
        credentialTypes: Set<CredentialType>,
        operation: AccessChangeAction
    ): ConnectionType {
        // Supported credential types come from sessionStore. A failed lookup throws here.
        val supportedTypeMaps = sessionStore.getSupportedCredentialTypes(deviceId).getOrThrow()

        // Intersect the connection types of the requested credential types; entries of
        // other credential types map to null and leave the result unchanged.
        val supportedConnectionTypes = supportedTypeMaps
            .map { (credentialType, support) ->
                if (credentialType in credentialTypes) support.getKeysSupporting(operation) else null
            }
            .reduce { intersectableInstance, other ->
                if (intersectableInstance != null && other != null) {
                    // For example, requesting Pin and Fingerprint, where Pin supports {BLE, WIFI}
                    // and Fingerprint only {BLE}, gives {BLE}. An empty intersection leads to
                    // NoDeviceConnectionException below.
                    intersectableInstance intersect other
                } else {
                    // A null on either side keeps the other side, so entries for credential types
                    // that were not requested do not narrow the result.
                    intersectableInstance ?: other
                }
            }
            ?: throw NoDeviceConnectionException()

        val connectionType = getAvailableConnection(supportedConnectionTypes)
            ?: throw NoDeviceConnectionException(supportedConnectionTypes)

        logger.debug("Connection is available: $connectionType / credentialTypes=$credentialTypes, operation=$operation @ $deviceId")

        return connectionType
    }

  /**
   * Sends one recorded intent to the device over the first working connection and reports the
   * outcome. In manual mode errors are rethrown as AccessControlException. In background mode
   * errors raised in the try block are logged.
   */
  suspend fun syncCredential(
    intent: CredentialIntent,
    credentialInfo: CredentialInfo,
    isManualMode: Boolean,
    onProgress: (RegistrationState) -> Unit = {},
  ) {
    val userId = credentialInfo.userId
    val credential = credentialInfo.credential
    val schedule = credentialInfo.schedule
    // The intent's operation decides which connection types qualify. For example, DISABLE needs
    // types that support Remove.
    val accessChangeAction = intent.mapIntentToOperation()
    val supportedConnectionTypes = getSupportedConnectionTypes(
      credential.type,
      accessChangeAction,
    )
    // Chosen before the try, so a NetworkException from the connect attempt propagates without the
    // rollback or the hooks below.
    val connectionType =
      getAvailableConnection(supportedConnectionTypes)

    if (isManualMode) {
      logger.info("Credential sync: $intent, connection=$connectionType @ $deviceId...")
    }

    try {
      when (connectionType) {
        // Over BLE the intent is sent first and committed only if sendIntent returns, which moves,
        // for example, DISABLING to DISABLED.
        ConnectionType.BLE -> {
          sendIntent(intent, credentialInfo, isManualMode, onProgress)
          updateCredentialState(
            CredentialAction.COMMIT,
            intent,
            userId,
            credential,
            schedule as? Schedule.IsKnown,
          )
        }
        // Over WIFI the server pushes the change, and no COMMIT is recorded here.
        ConnectionType.WIFI -> syncCredentialsOverBridge()
        else -> throw AccessControlException(
          "Can't execute ${credential.type} sync - no connection available",
          NoDeviceConnectionException(supportedConnectionTypes),
        )
      }

      // Success is also reported through handleConnectionError, with a null error.
      handleConnectionError(isManualMode, connectionType, null)
    } catch (e: Exception) {
      val isFatal = isUnsupported(e)
      try {
        // A rollback happens on fatal errors, or on any error of a manual LOAD. A manual ENABLE
        // that fails for a non-fatal reason is therefore left as it is.
        if (isFatal || isManualMode && intent == CredentialIntent.LOAD) {
          when (intent) {
            CredentialIntent.LOAD, CredentialIntent.ENABLE -> {
              logger.warnWithThrowable(e, "Error occurred on credential $intent, removing credential...")
              // Runs to completion even if the caller is cancelled
              withContext(NonCancellable) {
                // The failed add is deleted in background mode, so this step needs no connection
                // check and its sync errors are only logged.
                removeCredential(userId, credential, false)
              }
            }
            CredentialIntent.UPDATE -> {
              if (e is AccessControlException) {
                // Only a CODE_ALREADY_EXISTS status, as set by updateCredentialState, leads to
                // syncCredentialUpdate, which the log calls reverting the PIN. Other UPDATE errors
                // are left alone.
                if (e.status == "CODE_ALREADY_EXISTS") {
                  logger.warnWithThrowable(e, "Error occurred on credential $intent, reverting PIN...")
                  // Runs to completion even if the caller is cancelled
                  withContext(NonCancellable) {
                    syncCredentialUpdate(this@AccessControlDriver, credential, credentialInfo, userId)
                  }
                }
              }
            }
            else -> {}
          }
        }
      } finally {
        // When no connection was found there is no connection type to report, so the hook is
        // skipped.
        if (connectionType != null) {
          handleConnectionError(isManualMode, connectionType, e)
        }

        // Manual syncs surface the error; background syncs only log it
        if (isManualMode) {
          // Any exception from the rollback is replaced by this one, because throwing in finally
          // discards it.
          if (isFatal) {
            throw AccessControlException(
              message = "Fatal credential sync error",
              cause = e,
              fatal = true,
            )
          }

          throw AccessControlException(
            message = "Credential sync error",
            cause = e,
            fatal = false,
          )
        }

        // Background errors end here without being thrown, so replays in syncCredentials go on
        // with the next credential.
        logger.infoWithThrowable(e, "Credential sync error - $intent, fatal=$isFatal")
      }
    }
  }

  /**
   * Tries the types in the given order and returns the first that works, or null if none does.
   */
  suspend fun getAvailableConnection(connectionTypes: Collection<ConnectionType>, unreachableTimeoutMillis: Long = 0L): ConnectionType? {
    for (connectionType in connectionTypes) {
      // Each type is looked up for this deviceId, one at a time, so a later type is only tried
      // after an earlier one fails.
      val connection = deviceConnectionService.getUntypedConnectionOf(deviceId, connectionType)

      val succeeded = when {
        // An unreachable connection is waited for up to unreachableTimeoutMillis before it counts.
        !connection.awaitTrue() &&
          withTimeoutOrNull(unreachableTimeoutMillis) { connection.availableFlow.first { it } } == null -> false
        // A BLE connection also has to connect. A NETWORK_ERROR status aborts the whole search
        // with NetworkException, while any other connect failure moves on to the next type.
        connection is BleConnectionDriver -> {
          val result = connection.connect()
          if (result.isFailure) {
            val error = result.error
            if (error.status == "NETWORK_ERROR") {
              throw NetworkException("Unable to connect to device due to network error", error)
            }
          }
          result.isSuccess
        }
        else -> true
      }

      if (succeeded) {
        return connectionType
      }
    }
    return null
  }

  /**
   * Background mode means errors are logged rather than thrown, and a failed LOAD is only rolled
   * back when the error is fatal.
   */
  suspend fun syncCredentialInBackground(intent: CredentialIntent, info: CredentialInfo) {
    syncCredential(intent, info, false)
  }

    /**
     * Synchronize credentials with the device.
     *
     *
     * @param credentials Credentials to be synchronized.
     * @param cleanStaleIntents
     *  True means that the driver should remove stale credentials from the device.
     */
    suspend fun syncCredentials(credentials: Map<EntryCodeState, List<CredentialInfo>>, cleanStaleIntents: Boolean) {
        // An empty map returns without logging and without calling any hook.
        if (credentials.isEmpty()) {
            return
        }

        // Uses the driver's own connectionTypes list rather than types chosen per credential.
        val connectionType = getAvailableConnection(connectionTypes)

        // Pending credentials are gathered in the order CREATED, UPDATING, DELETING, ENABLING,
        // DISABLING.
        val pending = pendingStates.flatMap { credentials[it].orEmpty() }
        if (pending.isNotEmpty()) {
            logger.info("Credentials sync: connection=$connectionType @ $deviceId...")
            logger.verbose(
                "Pending credentials: ${pending.count()} / ${
                    pending.map { it.describe() }
                } @ $deviceId"
            )
        } else {
            logger.info("Credentials sync: there are no pending credentials @ $deviceId")
        }

        // Every other state, such as LOADED or DISABLED, counts as stable. Stable credentials are
        // only logged and passed to the hook.
        val stable = credentials.filterKeys { it !in pendingStates }.values.flatten()
        logger.verbose(
            "Stable credentials: ${stable.count()} / ${stable.map { it.describe() }} @ $deviceId"
        )

        try {
            val result = when (connectionType) {
                ConnectionType.BLE -> {
                    // With cleanStaleIntents, Fingerprint credentials still in CREATED are deleted
                    // in the background and left out of the replay. Other types are kept.
                    val credentialsCreated = credentials[CREATED]?.filter {
                        if (cleanStaleIntents) {
                            when (it.credential.type) {
                                CredentialType.Fingerprint -> {
                                    // Stale fingerprint intents are removed from the device and not loaded again.
                                    logger.warn("Clearing stale credential ${it.credential.describeFields()} @ $deviceId...")
                                    removeCredential(it.userId, it.credential, isManualMode = false)
                                    false
                                }
                                else -> true
                            }
                        } else {
                            true
                        }
                    }.orEmpty()

                    // The hook runs before any credential is sent.
                    syncCredentials(connectionType, cleanStaleIntents, pending, stable)

                    // Replay order is DELETING, DISABLING, UPDATING, ENABLING, then the kept
                    // CREATED credentials, one at a time.
                    if (pending.isNotEmpty()) {
                        credentials[DELETING]?.forEach { syncCredentialInBackground(DELETE, it) }
                        credentials[DISABLING]?.forEach { syncCredentialInBackground(DISABLE, it) }
                        credentials[UPDATING]?.forEach { syncCredentialInBackground(UPDATE, it) }
                        credentials[ENABLING]?.forEach { syncCredentialInBackground(ENABLE, it) }
                        credentialsCreated.forEach { syncCredentialInBackground(LOAD, it) }
                    }

                    handleConnectionError(false, connectionType, null)
                    true
                }

                // Over WIFI only credentials whose operation supports WIFI are counted. One
                // server-side sync covers them all.
                ConnectionType.WIFI -> {
                    syncCredentials(connectionType, cleanStaleIntents, pending, stable)
                    val locks = pending.filter {
                        // Every pending state has an operation, so this mapping does not throw for
                        // the pending list.
                        val operation = it.state.mapEntryCodeStateToOperation()
                        getSupportedConnectionTypes(it.credential.type, operation).contains(connectionType)
                    }
                    if (locks.isNotEmpty()) {
                        syncCredentialsOverBridge()
                    }

                    handleConnectionError(false, connectionType, null)
                    // True only if every pending credential can go over WIFI. For example, 2 of 3
                    // gives false, and the error below is logged after the sync. No pending
                    // credentials gives 0 == 0 and so true.
                    pending.count() == locks.count()
                }

                else -> false
            }
            // Any other or missing connection type yields false without calling
            // handleConnectionError.
            if (!result) logger.error("Can't sync pending credentials - transport is unavailable")
        } catch (e: Exception) {
            // The error goes to the hook when a connection was chosen and is then rethrown to the
            // caller.
            connectionType?.let { handleConnectionError(false, connectionType, e) }
            throw e
        }
    }

    /**
     * Returns the first match from getCredentials, or null if there is none.
     */
    suspend fun getCredential(userId: UserId, credentialType: CredentialType): CredentialInfo? {
        return getCredentials(userId, credentialType).firstOrNull()
    }

    /**
     * Loads every credential of the lock and narrows it by type and then by user. Each loaded
     * credential passes through handleCredential before filtering, so the cache is refreshed even
     * for credentials not returned.
     */
    suspend fun getCredentials(userId: UserId? = null, credentialType: CredentialType? = null): List<CredentialInfo> {
        val credentialsByConfigId = apiClient.getCredentialsByLock(deviceId).getOrThrow()
        val allCredentials = credentialsByConfigId.values
            .flatten()
            .map { credential -> credential.toCredentialInfo().also { handleCredential(it) } }

        // The type filter only runs on a non-empty list with a type given. Otherwise the full list
        // is kept.
        val filteredCredentials = allCredentials
            .takeIf { it.isNotEmpty() && credentialType != null }
            ?.filter { it.credential.type == credentialType }
            ?: allCredentials

        if (filteredCredentials.isEmpty()) {
            return filteredCredentials
        }

        // A null userId returns every credential of the matching type.
        userId ?: return filteredCredentials

        // When accessRecords is enabled, users are reloaded first, which also refreshes houseId,
        // so the alias lookup below works on current data.
        if (accessRecords.isEnabled) {
            getUsers(false)
        }

        // An alternate id stored in accessRecords for this user, for example the one
        // inviteUnverifiedUser stores under an invitation id.
        val aliasId = accessRecords.findAlternateUserId(userId)
        // With an alternate id, credentials under either id match. A synthetic "invitation" id
        // without one matches nothing. Any other id matches only itself.
        return if (aliasId != null) {
            filteredCredentials.filter { it.userId == userId || it.userId == aliasId }
        } else if (userId.type == "invitation") {
            emptyList()
        } else {
            filteredCredentials.filter { it.userId == userId }
        }
    }

    /**
     * sessionStore answers per device and credential type. A failure throws through getOrThrow.
     */
    suspend fun getCredentialCapabilities(credentialType: CredentialType): CredentialCapabilities {
        return sessionStore.getSupportedCredentialCapabilities(deviceId, credentialType).getOrThrow()
    }

    /**
     * Asks the server to push pending PIN changes to the lock, then checks the result against
     * webCredentialStore. A failure at either step throws.
     */
    private suspend fun syncCredentialsOverBridge() {
        val result = apiClient.triggerRemotePinSync(deviceId.id).getOrThrow()
        CredentialSyncDataChannel.checkSyncResult(webCredentialStore, result).requireValue
    }

    suspend fun updateCredential(
        userId: UserId,
        credential: Credential,
        credentialName: String?,
        schedule: Schedule.IsKnown,
    ) {
        // A missing connection throws before the UPDATE intent is recorded.
        ensureConnectionAvailable(credential.type, CredentialOperation.Update)
        val updated = updateCredentialState(CredentialAction.INTENT, CredentialIntent.UPDATE, userId, credential, schedule, credentialName)

        // A null result from updateCredentialState skips the default sync.
        if (updated != null) {
            // Syncs in manual mode, so errors reach the caller. A CODE_ALREADY_EXISTS conflict
            // leads to syncCredentialUpdate inside syncCredential.
            syncCredential(CredentialIntent.UPDATE, updated, true)
        }
    }

    suspend fun syncCredentials(cleanStaleIntents: Boolean) {
        // Credentials come grouped by state. Groups with no entries are dropped, so a lock without
        // credentials ends at the empty-map check in syncCredentials.
        val credentialsByState = apiClient.getCredentialsByLock(deviceId).getOrThrow()
        val credentials = credentialsByState
            .filterValues { it.isNotEmpty() }
            .mapValues { (_, list) -> list.map { it.toCredentialInfo() } }
        syncCredentials(credentials, cleanStaleIntents)
    }

    suspend fun updateCredentialState(
        action: CredentialAction,
        intent: CredentialIntent,
        userId: UserId,
        credential: Credential,
        schedule: Schedule.IsKnown? = null,
        credentialName: String? = null,
        externalCredentialId: String? = null,
    ): CredentialInfo? {

        // LOAD needs a schedule. Every other intent may leave it null, which sends no access type.
        require(intent != CredentialIntent.LOAD || schedule != null) { "Schedule must be specified for intent $intent" }

        val credentialCode = credential.data
        val credentialType = credential.type.id

        // For DELETE and UPDATE, slot 0 is sent as null. Other intents send the slot as it is. For
        // example, slot 5 sends "5", and slot 0 on LOAD sends "0".
        val credentialSlot = with(credential.slot) {
            when {
                intent == CredentialIntent.DELETE || intent == CredentialIntent.UPDATE -> {
                    takeIf { this != 0 }
                }
                else -> this
            }
        }?.toString()

        // Also decides what is read from the response. A null state, which only (COMMIT, DELETE)
        // gives, makes this method return null.
        val credentialState = stateOfAction(action, intent)

        // The schedule kind becomes the access type string. Only recurring and temporary schedules
        // also carry time data, which goes in the two fields below.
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

        // A safe call skips its arguments when the cast gives null, so at most one of these two
        // lines queries the device time zone.
        val accessHours = (schedule as? Schedule.Recurring)?.toICalendarString(getDateTimeZone())
        val accessTime = (schedule as? Schedule.Temporary)?.toAccessTimeString(getDateTimeZone())

        // Carries the action label, the intent name, the schedule data, the optional external id
        // and name, and the subclass's API type code. That code is omitted when getApiType returns
        // null.
        val updateStates = UpdateEntryCodeStates(
            pin = credentialCode,
            slot = credentialSlot,
            credentialType = credentialType,
            state = action.toLabel(),
            action = intent.toActionName(),
            accessType = isSchedule,
            accessRecurrence = accessHours,
            accessTimes = accessTime,
            sdkOwnerId = externalCredentialId,
            sdkIntegrationCode = getApiType(intent)?.code,
            text = credentialName
        )

        val updated = apiClient
            .updateCredentialState(deviceId, userId, updateStates)
            .mapFailure {
                when (it) {
                    is HttpException -> {
                        // A 409 response is turned into a status from its message. PinExists
                        // becomes CODE_ALREADY_EXISTS, which syncCredential looks for on UPDATE.
                        // Other codes and non-HTTP errors keep no status.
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
                        CredentialStateException(it)
                    }
                }
            }
            .map { stateMap ->
                credentialState?.let {
                    // The response has to contain the expected state, or IllegalStateException is
                    // thrown.
                    val credentials = checkNotNull(stateMap[credentialState]) {
                        "There is no expected state $credentialState"
                    }
                    try {
                        (credentials.singleOrNull {
                            it.slot == credential.slot && it.type == credential.type.toCredentialType()
                        } ?: throw IllegalStateException("No expected credential in response"))
                            .toCredentialInfo()
                    } catch (e: Exception) {
                        if (logger.isLoggable(2)) {
                            logger.verbose("There is no expected credential ${credential.describeFields()} in response: $credentials")
                        }
                        throw e
                    }
                }
            }
            .onSuccess {
                // Log lines for UPDATING also show the updating field.
                when (it?.state) {
                    EntryCodeState.UPDATING -> {
                        logger.info("Credential state updated: $action / $intent -> ${it.state}, id=${it.id}, credential=${it.credential?.describeFields()}, updating=${it.updating}")
                    }
                    else -> logger.info("Credential state updated: $action / $intent -> ${it?.state}, id=${it?.id}, credential=${it?.credential?.describeFields()}")
                }
            }
            .onSuccess {
                // A returned credential is passed to handleCredential so the user cache sees it. A
                // null result from (COMMIT, DELETE) is skipped.
                it?.let {
                    handleCredential(it)
                }
            }
            .onFailure {
                logger.infoWithThrowable(it, "Unable to update credential state: $action / $intent, credential=$credential")
            }

        // Either returns the credential in its new state, or null for a committed delete, or
        // throws the mapped failure.
        return updated.getOrThrow()

    }

    /**
     * The device's zone converted for the Joda-based schedule strings. Each call queries the
     * device info again.
     */
    suspend fun getDateTimeZone(): DateTimeZone = getTimeZoneId().toDateTimeZone()

    /**
     * Only used to format the user name sent when an access level changes.
     */
    abstract val clock: DisplayDateFormatter

    /**
     * Passed to DatabaseSyncService when a house sync is requested.
     */
    abstract val context: Context
    abstract val apiClient: AugustAPIClientWrapper
    /**
     * A null result for LOAD makes inviteUnverifiedUser and allocateCredential throw
     * IllegalStateException. For other intents it only leaves the integration code out of state
     * updates.
     */
    abstract fun getApiType(intent: CredentialIntent): UserApiType?
    abstract val logger: Logger
    abstract val deviceId: DeviceId
    /**
     * The connection types syncCredentials tries, in order.
     */
    abstract val connectionTypes: List<ConnectionType>
    /**
     * Checked against the result of the server-side PIN sync used over WIFI.
     */
    abstract val webCredentialStore: RoutingChannelClient
    /**
     * Supplies the device info that getTimeZoneId reads the zone from.
     */
    abstract val dispatcher: AugustDeviceDataProvider

    /**
     * Called by changeAccessLevelAndSchedule with the user's new level. Its return value is not
     * used, and any exception is logged there.
     */
    abstract suspend fun hasAccess(user: AccessUser, schedule: Schedule.IsKnown): Boolean
    /**
     * The BLE step of syncCredential. It has to throw on failure, because returning normally leads
     * to the COMMIT.
     */
    abstract suspend fun sendIntent(intent: CredentialIntent, credentialInfo: CredentialInfo, isManualMode: Boolean, onProgress: (RegistrationState) -> Unit)
    /**
     * Source of supported credential types and of each type's connection capabilities.
     */
    abstract val sessionStore: SupportedCredentialTypesProvider
    /**
     * Provides the per-type connection that getAvailableConnection checks and, for BLE, connects.
     */
    abstract val deviceConnectionService: DeviceConnectionService
}

/** The API's user type as an app user's access level (a guest is a basic user), as mapAccessRole maps it. */
private fun AccessLevel2.toAccessRole(): AccessLevel = when (this) {
    AccessLevel2.OWNER -> AccessLevel.Owner
    AccessLevel2.GUEST -> AccessLevel.Basic
}

/** An identifier ("email:..", "phone:.." or "tel:..") without its kind prefix; one with no known prefix stays as it is. */
internal fun String.normalizeIdentifier(): String = extractEmail(this) ?: extractPhone(this) ?: this
