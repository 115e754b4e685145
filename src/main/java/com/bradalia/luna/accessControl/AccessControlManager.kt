/*
 * Coordinates access control for locks and their keypads: inviting and removing users, reading and
 * writing credentials and schedules, working out which credential types a device supports over
 * which connections, and requesting syncs. Many public operations follow one path: guardOperation
 * moves the work onto a background dispatcher and turns any thrown error into a Failure. The work
 * goes to a per-device driver, either the lock driver or the external-credential driver when the
 * device is a keypad. mapFailure then wraps the error in an AccessControlException and logResult
 * logs it. Successful user reads feed a shared profile cache that getUserProfile also reads, and
 * argument checks made with require or checkNotNull before the guarded block throw to the caller
 * instead of returning a Failure.
 */
package com.bradalia.luna.accessControl

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.exception.CredentialStateException
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserProfile
import com.bradalia.luna.accessControl.Outcome.Failure
import com.bradalia.luna.accessControl.Outcome.Success
import com.bradalia.luna.model.ModuleEnrollmentStatus
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceProperty.ModuleEnrollment
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.getThumbnailUrlOrNull
import com.bradalia.luna.model.userId
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.communication.exception.DeviceSyncException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.DeviceType
import com.tallevo.device.core.model.FirmwareVersion
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.foundation.model.UserId
import java.util.EnumMap
import java.util.EnumSet
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import unnamed.AccessControl
import unnamed.AccessControlDoorbellDriver
import unnamed.AccessControlDriver
import unnamed.AccessControlDriverProvider
import unnamed.AccessControlRepository
import unnamed.AccessControlState
import unnamed.AccessControlStateManager
import unnamed.AccessLevel
import unnamed.AccessRightSets
import unnamed.AccessUser
import unnamed.AppDispatchers
import unnamed.CapabilitySet
import unnamed.ConnectionType
import unnamed.CredentialCapabilities
import unnamed.CredentialOperation
import unnamed.CredentialOperations
import unnamed.DisplayDateFormatter
import unnamed.DeviceConnectionService
import unnamed.DeviceDataProvider
import unnamed.DeviceInfo
import unnamed.AccessControlV2Driver
import unnamed.getOrThrow
import unnamed.DeviceSyncService
import unnamed.DeviceType as DeviceModel
import kotlinx.coroutines.flow.StateFlow
import unnamed.LunaLoggerFactory
import unnamed.ModuleAvailability
import unnamed.RegistrationState
import unnamed.SyncCall
import unnamed.Result
import unnamed.success
import unnamed.SyncScope
import unnamed.SyncSubject
import unnamed.UserProfileCache
import unnamed.deviceIds
import unnamed.getConnectedTypes
import unnamed.getDeviceCapabilities
import unnamed.getDeviceInfo

/**
 * Holds no mutable state of its own; access-control state lives in stateManager and user profiles
 * in userProfileCache. Drivers are looked up from driverProvider on every call rather than kept.
 */
class AccessControlManager(
    private val stateManager: AccessControlStateManager,
    private val driverProvider: AccessControlDriverProvider,
    private val deviceDataProvider: DeviceDataProvider,
    internal val augustApi: AugustAPIClientWrapper,
    private val accessControlRepository: AccessControlRepository,
    private val deviceSyncService: DeviceSyncService,
    private val deviceConnectionService: DeviceConnectionService,
    private val formatters: DisplayDateFormatter,
    private val userProfileCache: UserProfileCache,
) : AccessControlApi,
    SupportedCredentialTypesProvider,
    UserProfileProvider {

    companion object {
        /**
         * One logger shared by every instance; logResult writes every failed Outcome through it.
         */
        private val logger = LunaLoggerFactory.getLogger("AccessControlManager")

        /**
         * Maps a device model to the minimum firmware that supports fingerprint schedules, and
         * only supportsSchedules reads it. A model missing from this map gets no fingerprint
         * schedules unless its driver supports user sync.
         */
        private val firmwareRequirements = mapOf(
            DeviceModel.ASSURE2_BIOMETRIC to FirmwareVersion.parse("1.5.2")
        )

        /**
         * One lazily created exception instance, shared by every getUserProfile call made with an
         * invitation id; that path returns it without logging.
         */
        private val profileError by lazy {
            AccessControlException(message = "Can't get user profile for invitation")
        }

        /**
         * Supplies the default unreachableTimeoutMillis for the single-type
         * ensureConnectionAvailable: 5000 ms for a keypad and 0 for every other device type.
         */
        fun getUnreachableTimeoutMillis(deviceType: DeviceType): Long =
            when (deviceType) {
                DeviceType.KEYPAD -> 5000L
                else -> 0L
            }
    }

    /**
     * Keeps entries whose operation set is non-empty and whose connection type is in
     * connectionTypes, where a null collection means no restriction. For example,
     * {BLE→addOrRemove, WIFI→removeOnly} filtered by [BLE] gives {BLE→addOrRemove}. An empty
     * receiver is returned as it is.
     */
    private fun Map<ConnectionType, Set<CredentialOperation>>.filterConnectionTypes(
        connectionTypes: Collection<ConnectionType>?
    ): Map<ConnectionType, Set<CredentialOperation>> {
        if (isEmpty()) return this
        return filter { (type, operations) ->
            operations.isNotEmpty() && (connectionTypes == null || type in connectionTypes)
        }
    }

    /**
     * Every lock-driver lookup in this class goes through here, so each operation gets a fresh
     * driver from the provider.
     */
    internal suspend fun getLockDriver(lockId: DeviceId): AccessControlDriver {
        return driverProvider.getDriver(lockId)
    }

    /**
     * Driver for credentials stored on a keypad, used for keypad device ids and for the
     * external-credential operations.
     */
    internal suspend fun getExternalDriver(lockId: DeviceId): CredentialOperations {
        return driverProvider.getExternalCredentialDriver(lockId)
    }

    /**
     * Builds two sets: types handled by the queried device itself and types handled by a keypad
     * attached to a lock. Each type then gets its connection-to-operations map, filtered by the
     * usable connections. Entries left with no operations are dropped, so an unsupported type is
     * simply absent from the result. Exceptions from the device lookups propagate to the public
     * callers, which turn them into a Failure.
     */
    private suspend fun getSupportedCredentialTypesInternal(
        lockId: DeviceId,
        checkConnection: Boolean
    ): Map<CredentialType, CredentialCapabilities> {
        val includedCredentialTypes = EnumSet.noneOf(CredentialType::class.java)
        val externalCredentialTypes = EnumSet.noneOf(CredentialType::class.java)

        val lock = deviceDataProvider.getDeviceInfo(lockId)
        val lockCapabilities = deviceDataProvider.getDeviceCapabilities(lockId)

        // Pin is included when the device is a keypad or has an integrated keypad. Fingerprint is
        // included only when the fingerprint capability is integrated.
        if (lock.type == DeviceType.KEYPAD || lockCapabilities.contains(Capability.IntegratedKeypad)) {
            includedCredentialTypes += CredentialType.Pin
        }
        val fingerprint = lockCapabilities.findCapability(Capability.Fingerprint::class.java)
        if (fingerprint != null && fingerprint.integrated) {
            includedCredentialTypes += CredentialType.Fingerprint
        }

        // Only the first keypad among the device's linked ids is considered; a null id list means
        // there is no keypad.
        val keypad = lock.deviceIds()?.firstOrNull { it.type == DeviceType.KEYPAD }
        if (keypad != null) {
            includedCredentialTypes += CredentialType.Pin

            // An external fingerprint needs both the lock's fingerprint capability to support
            // external readers and the keypad's own fingerprint capability to be integrated. That
            // case adds AssociatedPin to the included set and Fingerprint to the external set.
            if (fingerprint != null && fingerprint.supportsExternal) {
                val externalCapabilities = deviceDataProvider.getDeviceCapabilities(keypad)
                val externalFingerprintCap =
                    externalCapabilities.findCapability(Capability.Fingerprint::class.java)
                if (externalFingerprintCap != null && externalFingerprintCap.integrated) {
                    includedCredentialTypes += CredentialType.AssociatedPin
                    externalCredentialTypes += CredentialType.Fingerprint
                }
            }
        }

        // Without checkConnection, every connection type the driver declares counts. With it, only
        // those currently connected count. For example, driver [BLE, WIFI] with only WIFI
        // connected gives [WIFI], so a lock fingerprint keeps just WIFI→removeOnly.
        val lockConnectionTypes = getLockDriver(lock.id).connectionTypes
        val connectionTypes: Collection<ConnectionType> = if (!checkConnection) {
            lockConnectionTypes
        } else {
            lockConnectionTypes intersect deviceConnectionService.getConnectionManager(lockId).getConnectedTypes()
        }

        // External entries are written first. If Fingerprint is in both sets, the included loop
        // below overwrites the external entry.
        val result = EnumMap<CredentialType, CredentialCapabilities>(CredentialType::class.java)

        // Credentials handled by the keypad attached to the lock
        for (credentialType in externalCredentialTypes) {
            // Only Fingerprint is an external type here, with every operation over BLE alone. Any
            // other type gets an empty map and is dropped at the end.
            val connectionTypesForCredentialType = when (credentialType) {
                CredentialType.Fingerprint -> mapOf(ConnectionType.BLE to AccessRightSets.all)
                else -> emptyMap()
            }.filterConnectionTypes(connectionTypes)

            result[credentialType] = CredentialCapabilities(
                deviceId = keypad,
                isExternal = true,
                supportedOperations = connectionTypesForCredentialType,
                supportsSchedules = ModuleAvailability.Available,
                maxCount = getMaxSlots(credentialType, DeviceType.KEYPAD, lockCapabilities)
            )
        }

        // Each included type is described from the queried device: getConnectionTypesFor gives its
        // connection-to-operations map, and supportsSchedules and getMaxSlots give the schedule
        // status and slot count.
        for (credentialType in includedCredentialTypes) {
            // True for any device that is not a lock, such as a keypad queried directly, and
            // stored as isExternal.
            val isIntegrated = lock.type != DeviceType.LOCK
            // Throws IllegalArgumentException when the device is neither a lock nor a keypad.
            val connectionTypesForCredentialType = getConnectionTypesFor(credentialType, lock)
                .filterConnectionTypes(connectionTypes)

            result[credentialType] = CredentialCapabilities(
                deviceId = null,
                isExternal = isIntegrated,
                supportedOperations = connectionTypesForCredentialType,
                supportsSchedules = supportsSchedules(credentialType, lock, lockCapabilities),
                maxCount = getMaxSlots(credentialType, lock.type, lockCapabilities)
            )
        }

        // Drops types whose operations were all filtered out, for example a lock fingerprint when
        // only an unsupported connection is up.
        return result.filterValues { it.supportedOperations.isNotEmpty() }
    }

    /**
     * Fixed table of which operations each connection allows per device type. On a lock,
     * fingerprints can be added or removed over BLE but only removed over WIFI, while both pin
     * types allow add and remove on both. On a keypad only fingerprints are listed, over BLE.
     * Other device types throw.
     */
    private fun getConnectionTypesFor(
        credentialType: CredentialType,
        device: DeviceInfo
    ): Map<ConnectionType, Set<CredentialOperation>> =
        when (device.type) {
            DeviceType.LOCK -> when (credentialType) {
                CredentialType.Fingerprint -> arrayOf(
                    ConnectionType.BLE to AccessRightSets.addOrRemove,
                    ConnectionType.WIFI to AccessRightSets.removeOnly
                ).toMap(EnumMap<ConnectionType, Set<CredentialOperation>>(ConnectionType::class.java))

                CredentialType.Pin -> arrayOf(
                    ConnectionType.BLE to AccessRightSets.addOrRemove,
                    ConnectionType.WIFI to AccessRightSets.addOrRemove
                ).toMap(EnumMap<ConnectionType, Set<CredentialOperation>>(ConnectionType::class.java))

                CredentialType.AssociatedPin -> arrayOf(
                    ConnectionType.BLE to AccessRightSets.addOrRemove,
                    ConnectionType.WIFI to AccessRightSets.addOrRemove
                ).toMap(EnumMap<ConnectionType, Set<CredentialOperation>>(ConnectionType::class.java))
                else -> emptyMap()
            }

            DeviceType.KEYPAD -> when (credentialType) {
                CredentialType.Fingerprint -> mapOf(
                    ConnectionType.BLE to AccessRightSets.all
                )
                else -> emptyMap()
            }

            else -> throw IllegalArgumentException("Unsupported device type: ${device.type}")
        }

    /**
     * Authentication here is just whether the state manager reports access control as enabled.
     */
    override suspend fun isAuthenticated(): Boolean {
        return stateManager.isAccessControlEnabled()
    }

    /**
     * Only flushes the state manager's cache; the user profile cache is not touched.
     */
    fun resetStateManager() {
        stateManager.flushCache()
    }

    /**
     * Runs operation on the background dispatcher inside wrapResult. When checkConnection is true,
     * the connection manager is looked up first and its result is discarded. An exception from
     * that lookup becomes the Failure and operation never runs.
     */
    suspend fun <T> guardOperation(
        lockId: DeviceId,
        checkConnection: Boolean = true,
        operation: suspend () -> T
    ): Outcome<T, Throwable> {
        return withContext(AppDispatchers.background()) {
            wrapResult {
                if (checkConnection) {
                    deviceConnectionService.getConnectionManager(lockId)
                }
                operation()
            }
        }
    }

    /**
     * Catches every Throwable, Errors included. The only exception let through is a
     * CancellationException that is not a timeout.
     */
    private suspend fun <T> wrapResult(operation: suspend () -> T): Outcome<T, Throwable> =
        try {
            Success(operation())
        } catch (e: Throwable) {
            // Cancellation is propagated, timeouts are reported as failures
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Failure(e)
        }

    /**
     * Returns the Outcome unchanged and only logs. A failure with message "Can't get users" and
     * status S is logged as "Can't get users / status=S", and one with no status is logged with
     * just its message.
     */
    private fun <V> Outcome<V, AccessControlException>.logResult(): Outcome<V, AccessControlException> {
        if (isFailure) {
            val exception = error
            val status = exception.status
            if (status != null) {
                logger.errorWithThrowable(exception, exception.message?.let { "$it / status=$status" } ?: "status=$status")
                return this
            }
            logger.errorWithThrowable(exception, exception.message ?: "")
        }
        return this
    }

    fun isLockIdValid(deviceId: DeviceId): Boolean {
        return true
    }

    /**
     * Checks run in order and the first match wins, so a real-time-clock capability means
     * Available even when a module is enrolled. An enrolled module gives ModuleRequired, a linked
     * bridge gives WifiRequired, and otherwise Unavailable.
     */
    fun getSupportStatus(device: DeviceInfo, capabilities: CapabilitySet): ModuleAvailability {
        if (capabilities.contains(Capability.RealTimeClock::class.java)) return ModuleAvailability.Available

        val isModulePaired = device.properties[ModuleEnrollment::class.java]
            ?.status == ModuleEnrollmentStatus.ENROLLED
        if (isModulePaired) return ModuleAvailability.ModuleRequired

        val hasBridge = device.deviceIds()?.any { it.type == DeviceType.BRIDGE } == true
        if (hasBridge) return ModuleAvailability.WifiRequired

        return ModuleAvailability.Unavailable
    }

    /** Inviting the current user is rejected by comparing [phoneNumber] and [userId] with the current user. */
    suspend fun inviteAppAccess(
        deviceId: DeviceId,
        userName: String,
        phoneNumber: String,
        accessLevel: AccessLevel,
        schedule: Schedule,
        userId: UserId?
    ): Outcome<Unit, AccessControlException> {
        // Both require calls throw IllegalArgumentException to the caller rather than returning a
        // Failure. An owner may only be invited with the Always schedule.
        require(schedule is Schedule.IsKnown) { "Unknown schedule: $schedule" }
        require(accessLevel != AccessLevel.Owner || schedule == Schedule.Always) {
            "Owners can't have a schedule other than Always"
        }

        // A missing current user throws IllegalStateException here, also outside the Outcome.
        val user = checkNotNull(User.currentUser()) { "Current user is null" }
        // A self-invite fails without getting a driver or checking the connection, but is still
        // wrapped and logged below.
        val result = if (user.phoneNumber == phoneNumber || user.userId == userId)
            Failure(InviteUserException(InviteUserException.InviteFailureReason.CANNOT_INVITE_SELF))
        else
            guardOperation(deviceId) {
                getLockDriver(deviceId).inviteAppAccess(
                    userName,
                    phoneNumber,
                    accessLevel,
                    schedule,
                    userId
                )
            }
        // The CANNOT_INVITE_SELF exception also ends up as the cause of the wrapping
        // AccessControlException, so callers must inspect the cause to see that reason.
        return result.mapFailure { AccessControlException(message = "Can't invite user", cause = it) }.logResult()
    }

    suspend fun inviteUnverifiedUserDefault(
        lockId: DeviceId,
        fullName: String,
        invitationId: UserId? = null,
        phoneNumber: String? = null,
        credentialType: CredentialType
    ): Outcome<InviteUnverifiedUserResult, AccessControlException> {
        // Forwards with a fixed first-name argument, leaving invitationId and phoneNumber to their
        // null defaults unless given.
        return inviteUnverifiedUser(
            lockId,
            fullName,
            "",
            invitationId,
            phoneNumber,
            credentialType
        )
    }

    suspend fun inviteUnverifiedUser(
        lockId: DeviceId,
        fullName: String,
        firstName: String,
        invitationId: UserId?,
        phoneNumber: String?,
        credentialType: CredentialType,
    ): Outcome<InviteUnverifiedUserResult, AccessControlException> {
        // An invitation id requires a phone number; a phone number alone is allowed.
        require(invitationId == null || phoneNumber != null) { "Phone number should be specified when invitation id is specified" }

        // The returned user is cached only on success, before the failure mapping and logging.
        return guardOperation(lockId) {
            getLockDriver(lockId).inviteUnverifiedUser(
                fullName,
                firstName,
                invitationId,
                phoneNumber,
                credentialType
            )
        }
            .onSuccess { cacheUser(it.user) }
            .mapFailure { AccessControlException(message = "Can't invite unverified user", cause = it) }
            .logResult()
    }

    /**
     * Pairs the credential-only user created by the driver with the credential made for them.
     */
    data class InviteUnverifiedUserResult(
        val user: AccessUser.CredentialOnlyUser,
        val credential: Credential
    )

    /**
     * User sync and driver-level fingerprint schedule support are both keyed on the driver being
     * the V2 type; requestSync and supportsSchedules call this.
     */
    suspend fun isUsersSyncSupported(deviceId: DeviceId): Boolean =
        getLockDriver(deviceId) is AccessControlV2Driver

    /**
     * Does not use guardOperation: it runs on the caller's dispatcher and does no
     * connection-manager lookup. checkDeviceConnections only decides whether connection types are
     * intersected with the connected ones.
     */
    override suspend fun getSupportedCredentialTypes(
        deviceId: DeviceId,
        checkDeviceConnections: Boolean
    ): Outcome<Map<CredentialType, CredentialCapabilities>, AccessControlException> {
        return try {
            val supportedCredentialCapabilities =
                getSupportedCredentialTypesInternal(deviceId, checkDeviceConnections)
            Success(supportedCredentialCapabilities)
        } catch (e: Throwable) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Failure(e)
        }
            .mapFailure { AccessControlException(message = "Failed to get supported credential types", cause = it) }
            .logResult()
    }

    override suspend fun getSupportedCredentialCapabilities(
        deviceId: DeviceId,
        credentialType: CredentialType,
        checkDeviceConnections: Boolean
    ): Outcome<CredentialCapabilities, AccessControlException> {
        return try {
            val supportedCredentialCapabilities =
                getSupportedCredentialTypesInternal(deviceId, checkDeviceConnections)
            // An absent type, including one dropped because it has no usable operations, throws
            // IllegalStateException, which becomes a Failure.
            val result = checkNotNull(supportedCredentialCapabilities[credentialType]) {
                "Credential type is not supported: $credentialType"
            }
            Success(result)
        } catch (e: Throwable) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Failure(e)
        }
            .mapFailure { AccessControlException(message = "Failed to get supported credential capabilities", cause = it) }
            .logResult()
    }

    /**
     * Runs on the lock driver under guardOperation, so it also needs the connection-manager lookup
     * to succeed.
     */
    suspend fun getCredential(
        deviceId: DeviceId,
        lockUserId: UserId,
        credentialType: CredentialType
    ): Outcome<CredentialInfo?, AccessControlException> {
        return guardOperation(deviceId) {
            getLockDriver(deviceId).getCredential(lockUserId, credentialType)
        }
            .mapFailure {
                AccessControlException(
                    message = "Can't get credential: $credentialType",
                    cause = it
                )
            }
            .logResult()
    }

    /**
     * Null lockUserId or credentialType are passed to the driver as they are, and the driver
     * decides how they narrow the result.
     */
    suspend fun getCredentials(
        deviceId: DeviceId,
        lockUserId: UserId? = null,
        credentialType: CredentialType? = null
    ) = guardOperation(deviceId) {
        getLockDriver(deviceId).getCredentials(lockUserId, credentialType)
    }
        .mapFailure { AccessControlException(message = "Can't get credentials", cause = it) }
        .logResult()

    /**
     * Uses wrapResult directly, so it stays on the caller's dispatcher and skips the
     * connection-manager lookup.
     */
    suspend fun getExternalCredentials(
        deviceId: DeviceId,
        credentialType: CredentialType? = null
    ) = wrapResult {
        getExternalDriver(deviceId)
            .getCredentials(credentialType)
    }
        .mapFailure { AccessControlException(message = "Can't get external credentials", cause = it) }
        .logResult()

    /**
     * A null includeCredentialOnly is treated as false, while getUser defaults to true. The whole
     * list is cached on success.
     */
    suspend fun getUsers(
        deviceId: DeviceId,
        includeCredentialOnly: Boolean?
    ): Outcome<List<AccessUser>, AccessControlException> {
        return guardOperation(deviceId) {
            getLockDriver(deviceId).getUsers(includeCredentialOnly ?: false)
        }
            .onSuccess { cacheUsers(it) }
            .mapFailure { AccessControlException(message = "Can't get users", cause = it) }
            .logResult()
    }

    /**
     * The single user read through the lock driver is cached on success, like getUsers.
     */
    suspend fun getUser(
        deviceId: DeviceId,
        userId: UserId,
        includeCredentialOnly: Boolean = true
    ) = guardOperation(deviceId) {
        getLockDriver(deviceId).getUser(userId, includeCredentialOnly)
    }
        .onSuccess { cacheUser(it) }
        .mapFailure { AccessControlException(message = "Can't get user", cause = it) }
        .logResult()

    /**
     * Ids of type "invitation" fail at once with the shared profileError, which is not logged. Any
     * other id goes to the profile cache with a loader that calls the user-info API.
     */
    override suspend fun getUserProfile(userId: UserId): Outcome<UserProfile, AccessControlException> {
        if (userId.type == "invitation") {
            return Failure(profileError)
        }
        return try {
            val profile = userProfileCache.getUserProfile(userId) {
                // getOrThrow turns an API error into an exception caught below. Empty email and
                // phone strings become null, and the name is built by the date formatter's
                // formatName.
                augustApi.getUserInfoResult(userId)
                    .map { info ->
                        UserProfile(
                            UserId(info.userId),
                            formatters.formatName(info.firstName, info.lastName),
                            info.email?.takeIf { it.isNotEmpty() },
                            info.phoneNumber?.takeIf { it.isNotEmpty() },
                            info.imageInfo?.getThumbnailUrlOrNull()
                        )
                    }
                    .getOrThrow()
            }
            Success(profile)
        } catch (e: Throwable) {
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            Failure(e)
        }
            .mapFailure { AccessControlException(message = "Failed to get user profile", cause = it) }
            .logResult()
    }

    private suspend fun cacheUser(user: AccessUser) {
        userProfileCache.cacheUser(user)
    }

    private suspend fun cacheUsers(users: List<AccessUser>) {
        userProfileCache.cacheUsers(users)
    }

    /**
     * Goes straight to the API with raw id values, with no driver, dispatcher switch or connection
     * check.
     */
    suspend fun updateCredentialName(
        deviceId: DeviceId,
        userId: UserId,
        credentialType: CredentialType,
        credentialSlot: Int,
        credentialName: String
    ) =
        augustApi.updateCredentialName(
            deviceId.id,
            userId.id,
            credentialType.id,
            credentialSlot,
            credentialName
        )
            .mapFailure { AccessControlException(message = "Couldn't update credential name.", cause = it) }
            .logResult()

    /**
     * Only locks support schedules. A support status other than Available is returned as it is.
     * Non-fingerprint types are then Available, and fingerprints need either a V2 driver or
     * firmware from firmwareRequirements.
     */
    private suspend fun supportsSchedules(
        credentialType: CredentialType,
        device: DeviceInfo,
        capabilities: CapabilitySet
    ): ModuleAvailability {
        if (device.type != DeviceType.LOCK) return ModuleAvailability.Unavailable

        val status = getSupportStatus(device, capabilities)
        if (status != ModuleAvailability.Available) return status

        if (credentialType == CredentialType.Fingerprint) {
            if (isUsersSyncSupported(device.id)) return ModuleAvailability.Available

            // Only the models listed in firmwareRequirements support fingerprint schedules, from the given version on
            val deviceModel = DeviceModel.fromSerialNumber(device.serialNumber)
            // With a minimum of 1.5.2, firmware 1.5.2 gives Available and 1.5.1 gives Unavailable.
            // A missing FirmwareVersions property throws, which fails the whole capability query.
            firmwareRequirements[deviceModel]?.let { minVersion ->
                if (minVersion == FirmwareVersion.none()) return ModuleAvailability.Unavailable
                val deviceFirmwareVersion =
                    device.properties.requireProperty(FirmwareVersions::class.java).getOrThrow().primary.version
                if (deviceFirmwareVersion >= minVersion) {
                    return ModuleAvailability.Available
                } else {
                    return ModuleAvailability.Unavailable
                }
            }
            return ModuleAvailability.Unavailable
        }

        return ModuleAvailability.Available
    }

    /**
     * Removal is delegated whole to the lock driver under guardOperation; no cache entry is
     * changed here.
     */
    suspend fun removeUser(
        deviceId: DeviceId,
        userId: UserId
    ): Outcome<Unit, AccessControlException> = guardOperation(deviceId) {
        getLockDriver(deviceId).removeUser(userId)
    }
        .mapFailure { AccessControlException(message = "Can't remove user", cause = it) }
        .logResult()

    /**
     * Builds a Credential with null data, so only type and slot identify what is removed.
     */
    suspend fun removeCredential(
        deviceId: DeviceId,
        userId: UserId,
        credentialType: CredentialType,
        credentialSlot: Int
    ): Outcome<Unit, AccessControlException> =
        removeCredential(deviceId, userId, Credential(credentialType, credentialSlot, null))

    suspend fun removeCredential(
        deviceId: DeviceId,
        userId: UserId,
        credential: Credential
    ): Outcome<Unit, AccessControlException> = guardOperation(deviceId) {
        // A keypad's credential (an external fingerprint) goes through the keypad's own driver.
        if (deviceId.type == DeviceType.KEYPAD) getExternalDriver(deviceId).removeCredential(userId, credential, isManualMode = true)
        else getLockDriver(deviceId).removeCredential(userId, credential, isManualMode = true)
    }
        .mapFailure { AccessControlException(message = "Can't remove credential", cause = it) }
        .logResult()

    /**
     * Public entry point, so the connection-manager lookup is always done.
     */
    suspend fun syncCredentialsFor(
        deviceId: DeviceId,
        cleanStaleIntents: Boolean
    ): Outcome<Unit, AccessControlException> {
        return syncCredentials(
            deviceId,
            cleanStaleIntents,
            false
        )
    }

    /**
     * A call from device sync skips the connection-manager lookup; other calls do it.
     */
    internal suspend fun syncCredentials(
        deviceId: DeviceId,
        cleanStaleIntents: Boolean,
        fromDeviceSync: Boolean,
    ): Outcome<Unit, AccessControlException> {
        logger.debug("Credentials sync call: cleanStaleIntents=$cleanStaleIntents @ $deviceId")
        return guardOperation(deviceId, checkConnection = !fromDeviceSync) {
            // A keypad's credentials (external fingerprints) go through the keypad's own driver.
            if (deviceId.type == DeviceType.KEYPAD) getExternalDriver(deviceId).syncCredentials(cleanStaleIntents)
            else getLockDriver(deviceId).syncCredentials(cleanStaleIntents)
        }
            .mapFailure { AccessControlException(message = "Credentials sync error", cause = it) }
            .logResult()
    }

    /**
     * Throws IllegalArgumentException when neither subject is asked for. The users subject is
     * added only for a V2 driver and is otherwise just a warning. If nothing remains, for example
     * users only on an older driver, a SyncCall completing with success(false) is returned without
     * contacting the sync service.
     */
    suspend fun requestSync(
        lockId: DeviceId,
        users: Boolean = false,
        credentials: Boolean = false,
        autoConnect: Boolean,
    ): SyncCall<Result<Boolean, DeviceSyncException>> {
        val subjects = mutableSetOf<SyncSubject>()

        if (!users && !credentials) throw IllegalArgumentException("At least one sync subject must be enabled")
        if (users) {
            if (isUsersSyncSupported(lockId)) subjects += AccessControl.AccessControlUsers
            else logger.warn("Users sync is not supported by device")
        }

        if (credentials) subjects += SyncScope.Credentials

        return if (subjects.isNotEmpty()) deviceSyncService.requestSync(
            lockId,
            subjects,
            autoConnect
        ) else SyncCall { success(false) }
    }

    /**
     * The cached name is updated only when the API call succeeds.
     */
    suspend fun updateUnverifiedUserName(
        deviceId: DeviceId,
        userId: UserId,
        fullName: String
    ) = augustApi.setUnverifiedUserFullName(userId, deviceId, fullName)
        .onSuccess { userProfileCache.updateName(userId, fullName) }
        .mapFailure { AccessControlException(message = "Unable to update unverified user name", cause = it) }
        .logResult()

    /**
     * Reads the user's current schedule from the driver before updating. An unknown schedule fails
     * the require inside the guarded block, so it returns a Failure rather than throwing.
     */
    suspend fun updateCredential(
        lockId: DeviceId,
        lockUserId: UserId,
        credential: Credential,
        credentialName: String? = null
    ) = guardOperation(lockId) {
        val driver = getLockDriver(lockId)
        val schedule = driver.getUser(lockUserId).schedule
        require(schedule is Schedule.IsKnown) { "Unknown schedule: $schedule" }

        getLockDriver(lockId).updateCredential(lockUserId, credential, credentialName, schedule)
    }
        .mapFailure { AccessControlException(message = "Can't update credential", cause = it) }
        .logResult()

    /**
     * Reserves a slot on the lock driver; setCredential uses the same driver call when it has to
     * reallocate.
     */
    suspend fun allocateCredential(
        lockId: DeviceId,
        lockUserId: UserId,
        credentialType: CredentialType,
    ) = guardOperation(lockId) {
        getLockDriver(lockId).allocateCredential(lockUserId, credentialType)
    }
        .mapFailure { AccessControlException(message = "Can't allocate credential", cause = it) }
        .logResult()

    /**
     * Uses wrapResult only: no background dispatcher and no connection-manager lookup.
     */
    suspend fun allocateExternalCredential(
        lockId: DeviceId,
        lockUserId: UserId,
        credentialType: CredentialType
    ) = wrapResult {
        getExternalDriver(lockId).allocateCredential(lockUserId, credentialType)
    }
        .mapFailure { AccessControlException(message = "Can't allocate external credential", cause = it) }
        .logResult()

    /**
     * @param schedule the user's schedule; if null then it will be retrieved from the existing
     * user configuration
     */
    suspend fun setCredential(
        lockId: DeviceId,
        userId: UserId,
        credential: Credential,
        credentialName: String? = null,
        schedule: Schedule?,
        externalCredentialId: String? = null,
        onProgress: (RegistrationState) -> Unit = {},
        allowReallocate: Boolean = false
    ): Outcome<Unit, AccessControlException> {
        // With allowReallocate, credentials are synced first. Its Outcome is not checked, so a
        // failed sync is only logged by syncCredentials and the set still goes ahead.
        if (allowReallocate && isLockIdValid(lockId)) {
            syncCredentialsFor(lockId, false)
        }
        return guardOperation(lockId) {
            val driver = getLockDriver(lockId)
            // Falls back to the existing user's schedule. A missing user yields null, which fails
            // the require and returns a Failure.
            val scheduleToUse: Schedule? = schedule ?: driver.getUserOrNull(userId)?.schedule
            require(scheduleToUse is Schedule.IsKnown) { "Unknown schedule: $scheduleToUse" }

            try {
                driver.setCredential(
                    userId,
                    credential,
                    credentialName,
                    scheduleToUse,
                    externalCredentialId,
                    onProgress
                )
            } catch (e: CredentialStateException) {
                // Any other CredentialStateException, or any exception when reallocation is off,
                // propagates and becomes the Failure.
                if (!allowReallocate || e.status != "SLOT_NOT_RESERVED") {
                    throw e
                }

                // Reallocation flow
                logger.warnWithThrowable(e, "Unable to set credential, slot not reserved. Reallocating credential...")
                // A fresh slot is allocated and given the caller's credential data. If this second
                // setCredential fails, it is not retried.
                val newSlot = driver.allocateCredential(userId, credential.type)
                driver.setCredential(
                    userId,
                    newSlot.copy(data = credential.data),
                    credentialName,
                    scheduleToUse,
                    externalCredentialId,
                    onProgress
                )
            }
        }
            .mapFailure { AccessControlException(message = "Can't set credential", cause = it) }
            .logResult()
    }

    /**
     * Uses wrapResult only, so no dispatcher switch or connection check; onProgress goes to the
     * keypad driver.
     */
    suspend fun setExternalCredential(
        lockId: DeviceId,
        lockUserId: UserId,
        credential: Credential,
        onProgress: (RegistrationState) -> Unit
    ): Outcome<Unit, AccessControlException> {
        return wrapResult {
            getExternalDriver(lockId).setCredential(lockUserId, credential, onProgress)
        }
            .mapFailure { AccessControlException(message = "Can't set external credential", cause = it) }
            .logResult()
    }

    suspend fun setSchedule(
        lockId: DeviceId,
        lockUserId: UserId,
        schedule: Schedule
    ): Outcome<Unit, AccessControlException> {
        // Throws IllegalArgumentException to the caller, outside the Outcome, for an unknown
        // schedule.
        require(schedule is Schedule.IsKnown) { "Unknown schedule: $schedule" }

        return guardOperation(lockId) {
            getLockDriver(lockId).setSchedule(lockUserId, schedule)
        }
            .mapFailure {
                AccessControlException(
                    message = "Can't set user access schedule",
                    cause = it
                )
            }
            .logResult()
    }

    suspend fun changeAccessLevel(
        lockId: DeviceId,
        lockUserId: UserId,
        accessLevel: AccessLevel,
        schedule: Schedule
    ): Outcome<Unit, AccessControlException> {
        // Same owner rule as inviteAppAccess, and both checks throw before any driver call.
        require(schedule is Schedule.IsKnown) { "Unknown schedule: $schedule" }
        require(accessLevel != AccessLevel.Owner || schedule == Schedule.Always) {
            "Owners can't have a schedule other than Always"
        }

        return guardOperation(lockId) {
            getLockDriver(lockId).changeAccessLevel(lockUserId, accessLevel, schedule)
        }
            .mapFailure { AccessControlException(message = "Can't change user access level", cause = it) }
            .logResult()
    }

    /**
     * Delegates to a top-level helper that receives this manager, so that helper can call back
     * into the manager's methods.
     */
    suspend fun resendInvite(lockId: DeviceId, phoneNumber: String) =
        wrapResult {
            unnamed.resendInvite(phoneNumber, this@AccessControlManager, lockId)
        }
            .mapFailure { AccessControlException(message = "Can't resend invite", cause = it) }
            .logResult()

    /**
     * Exposes the state manager's flow directly; this class never emits to it.
     */
    override fun getStateFlow(): StateFlow<AccessControlState> =
        stateManager.state

    /**
     * Counts only credentials in the LOADED state against a fixed limit: 20 on a lock and 10 on a
     * keypad, the same as getMaxSlots. For example, 20 loaded fingerprints on a lock give true and
     * 19 give false. Unsupported device or credential combinations throw instead of returning a
     * Failure.
     */
    suspend fun checkCredentialsLimitReached(
        deviceId: DeviceId,
        credentialType: CredentialType,
    ): Outcome<Boolean, AccessControlException> {
        return when (val type = deviceId.type) {
            DeviceType.LOCK -> {
                when (credentialType) {
                    CredentialType.Fingerprint -> {
                        val limit = 20
                        getCredentials(deviceId, null, credentialType)
                            .map { credentials ->
                                credentials.count { it.state == EntryCodeState.LOADED } >= limit
                            }
                            .logResult()
                    }

                    else -> error("Unsupported credential type: $credentialType")
                }
            }

            DeviceType.KEYPAD -> {
                when (credentialType) {
                    CredentialType.Fingerprint -> {
                        val limit = 10
                        // Null entries in the external list fail the LOADED check and are not
                        // counted.
                        getExternalCredentials(deviceId, credentialType)
                            .map { credentials ->
                                credentials.count { it?.state == EntryCodeState.LOADED } >= limit
                            }
                            .logResult()
                    }

                    else -> error("Unsupported credential type: $credentialType")
                }
            }

            else -> throw IllegalArgumentException("Unsupported device type: $type")
        }
    }

    /**
     * Doorbell drivers come from the same provider as lock drivers.
     */
    internal suspend fun getDoorbellDriver(doorbellId: DeviceId): AccessControlDoorbellDriver =
        driverProvider.getDoorbellDriver(doorbellId)

    /**
     * Rejects an empty set with IllegalArgumentException. Always asks the lock driver and passes
     * no timeout, so keypad ids get no special routing here.
     */
    suspend fun ensureConnectionAvailable(
        deviceId: DeviceId,
        credentialTypes: Set<CredentialType>,
        operation: CredentialOperation,
    ): Outcome<ConnectionType, AccessControlException> {
        require(credentialTypes.isNotEmpty()) { "Credential types should not be empty" }
        return wrapResult {
            getLockDriver(deviceId).ensureConnectionAvailable(credentialTypes, operation)
        }
            .mapFailure {
                AccessControlException(
                    cause = it,
                    message = "Device connection check failed: credentials=$credentialTypes, operation=$operation"
                )
            }
            .logResult()
    }

    /**
     * The timeout defaults from getUnreachableTimeoutMillis, for example 5000 ms for a keypad id.
     */
    suspend fun ensureConnectionAvailable(
        deviceId: DeviceId,
        credentialType: CredentialType,
        operation: CredentialOperation,
        unreachableTimeoutMillis: Long = getUnreachableTimeoutMillis(deviceId.type)
    ): Outcome<ConnectionType, AccessControlException> {
        return wrapResult {
            // A keypad (the external fingerprint reader) answers through its own driver, as its timeout above.
            if (deviceId.type == DeviceType.KEYPAD) {
                getExternalDriver(deviceId).ensureConnectionAvailable(credentialType, operation, unreachableTimeoutMillis)
            } else {
                getLockDriver(deviceId).ensureConnectionAvailable(credentialType, operation, unreachableTimeoutMillis)
            }
        }
            .mapFailure {
                AccessControlException(
                    cause = it,
                    message = "Device connection check failed: credential=$credentialType, operation=$operation"
                )
            }
            .logResult()
    }

    /**
     * Fingerprint slots are fixed per device type. Pin slots come from the inclusive PinSlotRange,
     * so a range of 1 to 250 gives 250. A missing range, or any other type, gives null.
     */
    private fun getMaxSlots(
        credentialType: CredentialType,
        deviceType: DeviceType,
        capabilities: CapabilitySet
    ): Int? = when (credentialType) {
        CredentialType.Fingerprint -> when (deviceType) {
            DeviceType.LOCK -> 20
            DeviceType.KEYPAD -> 10
            else -> null
        }
        CredentialType.Pin -> capabilities.findCapability(Capability.PinSlotRange::class.java)
            ?.let { it.max - it.min + 1 }
        else -> null
    }

}
