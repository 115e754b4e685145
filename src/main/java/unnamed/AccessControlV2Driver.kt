/*
 * Runs credential intents for one lock over BLE by turning them into lock-user, schedule and
 * credential writes through the user sync manager. Each intent first resolves a CredentialSpec. A
 * V2 spec finds the owner's lock slot in cloud user settings and reuses that slot only if the
 * cached lock user still matches it. When creation is allowed it makes a new lock user instead,
 * then stores the new slot in the cloud and writes the schedule. Cloud settings are cached per
 * user under a keyed mutex, and updateUserSettings rewrites that cache entry only after the cloud
 * accepts the change.
 */
package unnamed

import android.content.Context
import androidx.annotation.GuardedBy
import com.bradalia.luna.accessControl.SupportedCredentialTypesProvider
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.accessControl.model.credentialTypeOf
import com.bradalia.luna.accessControl.model.matchesLockUserSchedule
import com.bradalia.luna.accessControl.model.slotOf
import com.bradalia.luna.accessControl.model.toScheduleData
import com.bradalia.luna.model.LockUser
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.network.http.model.LockUserSettings
import com.bradalia.luna.repository.LockUserCacheRepository
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.LockUserCreator
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch

/**
 * Collaborators come in through the constructor, and a Factory builds one driver per lock id; the
 * only mutable state is the user-settings cache and the background scope.
 */
class AccessControlV2Driver(
  override val deviceId: DeviceId,
  override val context: Context,
  override val apiClient: AugustAPIClientWrapper,
  override val dispatcher: AugustDeviceDataProvider,
  override val webCredentialStore: RoutingChannelClient,
  override val deviceConnectionService: DeviceConnectionService,
  private val userSyncManager: AccessControlUserSyncManager,
  private val userCacheRepository: LockUserCacheRepository,
  override val sessionStore: SupportedCredentialTypesProvider,
  override val clock: DisplayDateFormatter,
) : AccessControlDriver() {
  companion object {
    private val log = LunaLoggerFactory.getLogger("AccessControlV2Driver")
  }

  override val logger get() = log

  /**
   * Only BLE is listed, and syncCredentials returns early for any other connection type.
   */
  override val connectionTypes = listOf(ConnectionType.BLE)

  // Runs the user sync that follows a manual credential sync
  private val scope = CoroutineScope(Dispatchers.Default)

  /**
   * Map credential type to the type used in the device.
   */
  private fun CredentialType.normalize() = when (this) {
    // Every type sent to the lock goes through normalize in syncCredentialEntries, setCredential
    // and clearCredential. This makes LOAD, UPDATE and DELETE use the same stored type, so an
    // associated PIN is written and cleared as a fingerprint.
    CredentialType.AssociatedPin -> CredentialType.Fingerprint
    // Remote access PINs are stored as regular PINs on the lock
    CredentialType.RemoteAccessPin -> CredentialType.Pin

    else -> this
  }

  /**
   * Stable and pending credentials together form the expected set passed to
   * clearUnexpectedCredentials, each with its normalized type, slot and user API type.
   */
  private suspend fun syncCredentialEntries(
    pendingCredentials: List<CredentialInfo>,
    stableCredentials: List<CredentialInfo>,
  ) {
    val entries = (stableCredentials + pendingCredentials).map { entry ->
      DeviceCredentialInfo(entry.credential.type.normalize(), entry.credential.slot, entry.userApi)
    }
    userSyncManager.clearUnexpectedCredentials(deviceId, entries)
  }

  /**
   * V1 describes a legacy user by slot and record version. V2 describes a user by slot, optional
   * unique id and the cached LockUser, which is null when the user was just created and not read
   * back.
   */
  sealed interface CredentialSpec {
    data class V1(val userSlot: Int, val userRecordVersion: Int) : CredentialSpec

    data class V2(val userSlot: Int, val userSlotUniqueId: Int?, val lockUser: LockUser?) : CredentialSpec {
      // Only the lock user's type is printed
      override fun toString(): String =
        "V2(userSlot=$userSlot, userSlotUniqueId=$userSlotUniqueId, lockUser=${lockUser?.type})"
    }
  }

  /**
   * For V1, returns a spec only if the cached user at the credential's slot was created by
   * YaleLegacy, and otherwise throws CredentialNotFoundException. For V2, reuses the
   * cloud-recorded slot when the lock still agrees with it. If not, it creates a user when
   * allowUserCreation is true and throws CredentialNotFoundException when it is false.
   */
  private suspend fun getCredentialSpec(
    credential: CredentialInfo,
    allowUserCreation: Boolean,
    verifyScheduleMatch: Boolean,
  ): CredentialSpec {
    return when (credential.userApi) {
      UserApiType.V1 -> {
        // Syncs only if a pending change targets this credential's slot or carries no slot at all.
        userSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, true) {
          it.matters(credential)
        }
        val userSlot = credential.slotOf()
        val user = userCacheRepository.getUserOrNull(deviceId, userSlot)
        // Any other creator, or a missing user, is treated as the credential not being on the
        // lock.
        if (user != null && user.creator == LockUserCreator.YaleLegacy) {
          CredentialSpec.V1(credential.slotOf(), user.recordVersion)
        } else {
          log.error("V1 credential not found on the lock: type=${credential.credentialTypeOf()}, slot=user@${credential.slotOf()}")
          throw CredentialNotFoundException()
        }
      }

      UserApiType.V2 -> {
        // Credential owner
        val deviceUser = getUser(credential.userId) ?: error("Credential user ${credential.userId} not found")

        // Verify schedule match
        val scheduleOnLock = deviceUser.schedule ?: error("User schedule is null")
        // Only LOAD passes true, so a new credential must carry exactly the owner's current
        // schedule.
        if (verifyScheduleMatch && credential.schedule != scheduleOnLock)
          error("Credential schedule doesn't match user schedule")

        // Get user settings from cloud
        val scheduleFromCloud = getUserSettingsOrNull(credential.userId)

        // Null when the cloud has no settings for the user or the settings have no matter part.
        val userSlotFromCloud = scheduleFromCloud?.matter?.userSlotId
        if (userSlotFromCloud != null) {
          // User slot exists: sync from the lock and reuse it if it still belongs to this user
          val userSlot = userSlotFromCloud.slot
          // Only Added or Updated changes for this slot, or slot-less ones, force a re-read before
          // the cache is used.
          userSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, true) {
            it.matters(userSlot)
          }

          val lockUser = userCacheRepository.getUserOrNull(deviceId, userSlot)
          if (lockUser != null) {
            // A wrong creator, a unique-id mismatch and a missing user all fall through to the
            // warning below and then to creation or CredentialNotFoundException.
            if (lockUser.creator != LockUserCreator.Yale) {
              log.error("Illegal lock user creator: ${lockUser.creator}")
            } else if (lockUser.slotUniqueId == userSlotFromCloud.slotUniqueId) {
              // A NonAccess user found again during LOAD or UPDATE gets its schedule rewritten at
              // index 0. For an Always schedule, toScheduleData yields null and nothing is written
              // here.
              if (allowUserCreation && lockUser.type == LockUserType.NonAccess) {
                val scheduleData = scheduleOnLock.toScheduleData()
                if (scheduleData != null) {
                  userSyncManager.setUserSchedule(deviceId, lockUser.slot, 0, scheduleData, lockUser.slotUniqueId)
                    .getOrThrow()
                }
              }
              return CredentialSpec.V2(
                userSlot = userSlot,
                userSlotUniqueId = userSlotFromCloud.slotUniqueId,
                lockUser = lockUser,
              )
            } else {
              log.error("User slotUniqueId on the server doesn't match it on the lock")
            }
          }
          // Reached only when the recorded slot could not be reused.
          log.warn("User $userSlotFromCloud is no longer available on the lock")
        }

        // User slot doesn't exist: check if allowed to create
        if (!allowUserCreation) {
          // DELETE and DISABLE pass false, so they never create a user.
          throw CredentialNotFoundException()
        }

        log.info("Creating lock user...")
        // Creates the user without naming a slot; the returned result gives the slot and unique
        // id. An Always schedule gives an Unrestricted user, and any other schedule gives a
        // NonAccess user whose schedule is written further down.
        val userSlot = userSyncManager.setUser(
          deviceId,
          OperationType.Create,
          userSlot = null,
          userType = when (scheduleOnLock is Schedule.Always) {
            true -> LockUserType.Unrestricted
            false -> LockUserType.NonAccess
          },
          userStatus = null,
          userName = clock.formatUserName(deviceUser).truncate16(),
          recordVersion = null,
        ).getOrThrow()
        log.verbose("Lock user has been created: $userSlot")

        val userSlotId = userSlot.userSlot
        // The unique id is required because it is stored in the cloud settings and checked on
        // every later reuse.
        val userSlotUniqueId = userSlot.userSlotUniqueId ?: error("userSlotUniqueId is null")
        val newUserSettings =
          LockUserSettings.MatterInfo(userSlot = userSlotId, userSlotUniqueId = userSlotUniqueId)

        // Existing settings are kept and only their matter part is replaced. Without settings, a
        // legacy credential schedule is derived from the schedule and the lock's time zone. Both
        // paths go through the same delete-then-load sequence in updateUserSettings.
        if (scheduleFromCloud != null) {
          updateUserSettings(
            LockUserSettings.OperationType.UPDATE,
            credential.userId,
            scheduleFromCloud.copy(matter = newUserSettings)
          )
        } else {
          val legacySchedAndType = LockUserSettings.CredentialSchedule.fromSchedule(
            scheduleOnLock,
            getDateTimeZone(),
          )

          updateUserSettings(
            LockUserSettings.OperationType.LOAD,
            credential.userId,
            LockUserSettings(
              credentialSchedule = legacySchedAndType,
              matter = newUserSettings,
            )
          )
        }

        // The cloud record is written before the schedule, so a schedule write failure still
        // leaves the new slot recorded for reuse.
        val scheduleData = scheduleOnLock.toScheduleData()
        if (scheduleData != null) {
          userSyncManager.setUserSchedule(deviceId, userSlot.userSlot, 0, scheduleData, userSlot.userSlotUniqueId).getOrThrow()
        }

        // lockUser is null here; UPDATE handles that by syncing Added changes and reading the
        // cache.
        CredentialSpec.V2(userSlot = userSlot.userSlot, userSlotUniqueId = userSlot.userSlotUniqueId, lockUser = null)
      }
    }
  }

  /**
   * A change with no slot counts for every credential.
   */
  private fun LockUserSyncManager.Change.matters(credential: CredentialInfo): Boolean =
    slot?.let { it == credential.slotOf() } ?: true

  /**
   * Same slot rule as above, but only Updated or Added changes count.
   */
  private fun LockUserSyncManager.Change.matters(userSlot: Int): Boolean =
    (slot?.let { it == userSlot } ?: true) &&
      (this is LockUserSyncManager.Change.Updated || this is LockUserSyncManager.Change.Added)

  /**
   * True only for an Added change at this slot, or an Added change with no slot.
   */
  private fun LockUserSyncManager.Change.isAddedFor(userSlot: Int): Boolean =
    this is LockUserSyncManager.Change.Added && (slot?.let { it == userSlot } ?: true)

  private fun LockUserSyncManager.Change.isAccessChange(): Boolean = this is LockUserSyncManager.Change.Access

  /**
   * A null value and a missing key read the same, so a user whose cloud settings are null is
   * fetched again on every call.
   */
  @GuardedBy("userSettingsMutex")
  private val userSettings = HashMap<UserId, LockUserSettings?>()
  /**
   * Serializes the fetch and the update for the same user; the map itself is also synchronized
   * because different users' locks can run at once.
   */
  private val userSettingsMutex = KeyedMutex<UserId>()

  /**
   * The first call for a user fetches from the cloud and caches the result, and later calls return
   * the cached value. A cloud failure is thrown by getOrThrow and nothing is cached.
   */
  private suspend fun getUserSettingsOrNull(userId: UserId): LockUserSettings? = userSettingsMutex.lock(userId) {
    val cached = synchronized(userSettings) { userSettings[userId] }
    if (cached != null) return@lock cached

    val userSettingsFromCloud = apiClient.getLockUserSettings(deviceId, userId).getOrThrow()
    synchronized(userSettings) { userSettings[userId] = userSettingsFromCloud }
    return@lock userSettingsFromCloud
  }

  /**
   * Lock user names keep only their first 16 characters; a 20-character name loses its last 4.
   */
  private fun String.truncate16() = take(16)

  /**
   * Returns false without touching the lock when the cloud has no settings or no slot for the
   * user. Otherwise it syncs pending Added changes for that slot, throws on a unique-id mismatch,
   * writes the schedule and returns true.
   */
  override suspend fun hasAccess(
    user: AccessUser,
    schedule: Schedule.IsKnown,
  ): Boolean {
    val scheduleFromCloud = getUserSettingsOrNull(user.userId)
    val userSlotFromCloud = scheduleFromCloud?.matter?.userSlotId
    if (scheduleFromCloud == null || userSlotFromCloud == null) {
      return false
    }

    userSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, true) {
      it.isAddedFor(userSlotFromCloud.slot)
    }

    val lockUser = userCacheRepository.getUser(deviceId, userSlotFromCloud.slot)
    if (lockUser.slotUniqueId != userSlotFromCloud.slotUniqueId) error("User slotUniqueId mismatch")

    // Send schedule to the lock
    setUserScheduleOnLock(user = lockUser, schedule = schedule as Schedule)

    return true
  }

  /**
   * Builds on clearUserSchedules. Any schedule other than Always must convert to schedule data, or
   * the method throws.
   */
  private suspend fun setUserScheduleOnLock(user: LockUser, schedule: Schedule) {
    val scheduleData = schedule.toScheduleData()

    // Only an Always schedule has no schedule data: the user is made unrestricted instead
    if (scheduleData == null) {
      if (schedule != Schedule.Always) error("Illegal schedule: $schedule")

      // Makes the user Unrestricted, passing the cached record version.
      val result = userSyncManager.setUser(
        deviceId,
        OperationType.Modify,
        userSlot = user.slot,
        userType = LockUserType.Unrestricted,
        userStatus = null,
        userName = null,
        recordVersion = user.recordVersion,
      )
      // Schedules are cleared only after the user change succeeds. A clearing failure is logged
      // and not thrown, while a failed user change is thrown just below.
      if (result.isSuccess) {
        // clear schedules
        try {
          clearUserSchedules(userSyncManager, deviceId, user)
        } catch (e: Exception) {
          log.warnWithThrowable(e, "Can't clear user schedules: userSlot=${user.slot}")
        }
      }
      result.getOrThrow()
      return
    }

    // clear schedules
    clearUserSchedules(userSyncManager, deviceId, user)
    val result = userSyncManager.setUserSchedule(deviceId, user.slot, 0, scheduleData, user.slotUniqueId)
    result.getOrThrow()
  }

  /** Clears every week-day and year-day schedule the lock holds for [user]; a failure throws. */
  private suspend fun clearUserSchedules(syncManager: LockUserSyncManager, deviceId: DeviceId, user: LockUser) {
    // Only indexes present in the cached LockUser are cleared, week-day first and then year-day.
    user.weekDaySchedules.keys.forEach { index ->
      syncManager.clearUserSchedule(deviceId, user.slot, index, ScheduleKind.WeekDay, user.slotUniqueId).getOrThrow()
    }
    user.yearDaySchedules.keys.forEach { index ->
      syncManager.clearUserSchedule(deviceId, user.slot, index, ScheduleKind.YearDay, user.slotUniqueId).getOrThrow()
    }
  }

  /**
   * Dispatches on intent. LOAD creates, UPDATE changes access and/or PIN, DELETE and DISABLE
   * clear, and ENABLE is rejected. Every path except DELETE/DISABLE starts from a spec that may
   * create a lock user.
   */
  override suspend fun sendIntent(
    intent: CredentialIntent,
    credentialInfo: CredentialInfo,
    isManualMode: Boolean,
    onProgress: (RegistrationState) -> Unit,
  ) {
    val updatingFields = credentialInfo.updating
    val rawCredential = credentialInfo.credential
    // Trimming removes the stray space left when one of the two names is empty.
    val userName = "${credentialInfo.firstName} ${credentialInfo.lastName}".trim().valueToString()
    log.info(
      "$intent credential: ${rawCredential.describeFields()}, user=$userName, name=${credentialInfo.credentialName}, " +
        "updating=$updatingFields @ $deviceId..."
    )

    when (intent) {
      CredentialIntent.LOAD -> {
        // LOAD always needs a V2 spec; a V1 spec throws.
        val userCredential = getCredentialSpec(credentialInfo, allowUserCreation = true, verifyScheduleMatch = true)
        log.info("$intent credential spec: $userCredential, credential=${rawCredential.describeFields()}")
        val userCredentialV2 = when (userCredential) {
          is CredentialSpec.V2 -> userCredential
          else -> error("Unsupported credential spec: $userCredential, intent=$intent")
        }

        when (val credentialType = rawCredential.type) {
          // All three PIN kinds are created with their normalized type, and null credential data
          // throws before anything is written.
          CredentialType.AssociatedPin, CredentialType.RemoteAccessPin, CredentialType.Pin -> {
            userSyncManager.setCredential(
              deviceId,
              OperationType.Create,
              credentialType.normalize(),
              rawCredential.slot,
              credentialData = rawCredential.data?.toByteArray() ?: run {
                error("Credential data is null")
              },
              userSlot = userCredentialV2.userSlot,
              userSlotUniqueId = userCredentialV2.userSlotUniqueId,
            ).getOrThrow()
          }

          // Fingerprints are never written here. Outside manual mode they are unsupported, and in
          // manual mode ManualCredentialSyncRequiredException tells the caller to run a manual
          // sync.
          CredentialType.Fingerprint -> {
            if (!isManualMode) {
              throw UnsupportedOperationException("$credentialType credential can only be synced during manual operations")
            }
            throw ManualCredentialSyncRequiredException()
          }

          else -> throw UnsupportedOperationException("Unsupported credential type: $credentialType")
        }
      }

      CredentialIntent.UPDATE -> {
        // No schedule check here, since the schedule itself may be what is being updated.
        val userCredential = getCredentialSpec(credentialInfo, allowUserCreation = true, verifyScheduleMatch = false)
        log.info(
          "$intent credential spec: $userCredential, credential=${rawCredential.describeFields()}, " +
            "updating=$updatingFields"
        )

        when (val credentialType = rawCredential.type) {
          CredentialType.AssociatedPin, CredentialType.RemoteAccessPin, CredentialType.Pin -> {
            // A V1 PIN is written straight to its pin slot over a BLE connection, and only on
            // devices reporting the PinSlot capability. An empty update set returns before
            // connecting.
            if (userCredential is CredentialSpec.V1) {
              if (updatingFields.isEmpty()) {
                log.info("$intent credential: ${rawCredential.describeFields()} - nothing to update")
                return
              }
              // The finally block marks the user and its credentials invalidated even when the
              // write fails, so the next sync reads that slot again from the lock.
              val session = deviceConnectionService.getUntypedConnectionOf(deviceId, ConnectionType.BLE)
              val deviceDetails = dispatcher.getDeviceCapabilities(deviceId)
              if (!deviceDetails.contains(Capability.PinSlot::class.java)) {
                error("Device doesn't support PIN slots")
              }
              try {
                PinSlotWriter.writePin(session, rawCredential, credentialInfo.schedule, getTimeZoneId()) {
                  deviceDetails
                }
              } finally {
                // The user slot has to be read again from the lock
                userSyncManager.addUnsyncedChanges(
                  deviceId,
                  LockUserSyncManager.Change.UserInvalidated(userCredential.userSlot),
                  LockUserSyncManager.Change.CredentialsInvalidated(userCredential.userSlot),
                )
              }
              return
            }

            if (userCredential !is CredentialSpec.V2) {
              error("Unsupported credential spec: $userCredential, intent=$intent")
            }

            // A user created by getCredentialSpec has no cached LockUser yet, so pending Added
            // changes are synced first and the cache is read.
            var lockUser = userCredential.lockUser
            if (lockUser == null) {
              userSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, true) {
                it.isAddedFor(userCredential.userSlot)
              }
              lockUser = userCacheRepository.getUserOrNull(deviceId, userCredential.userSlot)
            }

            // Access is rewritten when ACCESS is requested or when the cached user's schedule
            // differs from the credential's. It happens only if the cached unique id matches the
            // spec's, and otherwise it is only logged.
            if (CredentialInfo.CredentialUpdate.ACCESS in updatingFields ||
              (lockUser != null && !lockUser.matchesLockUserSchedule(credentialInfo.schedule))
            ) {
              val userSlotUniqueId = userCredential.userSlotUniqueId
              if (lockUser != null && userSlotUniqueId != null && lockUser.slotUniqueId == userSlotUniqueId) {
                // An unknown credential schedule falls back to the owner's schedule read through
                // getUser.
                val schedule = if (credentialInfo.schedule is Schedule.IsKnown) {
                  credentialInfo.schedule
                } else {
                  getUser(credentialInfo.userId, true).schedule ?: error("User schedule is null")
                }
                if (lockUser.matchesLockUserSchedule(schedule)) {
                  log.verbose("Lock user schedule is equal to the expected one")
                } else {
                  setUserScheduleOnLock(lockUser, schedule)
                }
              } else {
                log.error("Can't update credential access / user not found in cache")
              }
            }

            // Without a PIN change, UPDATE ends after the access step.
            if (CredentialInfo.CredentialUpdate.PIN !in updatingFields) return

            // Modifies the existing credential in place under the resolved user slot.
            userSyncManager.setCredential(
              deviceId,
              OperationType.Modify,
              rawCredential.type.normalize(),
              rawCredential.slot,
              credentialData = rawCredential.data?.toByteArray() ?: run {
                error("Credential data is null")
              },
              userSlot = userCredential.userSlot,
              userSlotUniqueId = userCredential.userSlotUniqueId,
            ).getOrThrow()
          }

          else -> throw UnsupportedOperationException("Unsupported credential type: $credentialType")
        }
      }

      // A missing user gives CredentialNotFoundException because creation is off, and that case is
      // logged below rather than thrown.
      CredentialIntent.DELETE, CredentialIntent.DISABLE -> {
        var failure: Throwable? = null
        val userCredential = try {
          getCredentialSpec(credentialInfo, allowUserCreation = false, verifyScheduleMatch = false)
        } catch (e: Throwable) {
          // Cancellation is rethrown, but a timeout is kept as an ordinary failure.
          if (e is CancellationException && e !is TimeoutCancellationException) throw e
          failure = e
          null
        }

        if (userCredential != null) {
          log.info("$intent credential spec: $userCredential, credential=${rawCredential.describeFields()}")
          failure = when (userCredential) {
            is CredentialSpec.V1 -> {
              // A V1 credential is removed by clearing its whole legacy user.
              val result = userSyncManager.clearUser(
                deviceId,
                userCredential.userSlot,
                userCredential.userRecordVersion,
              )
              if (result.isFailure) result.error else null
            }

            is CredentialSpec.V2 -> {
              // A failure that is not a DeviceOperationException makes the cast throw, and that
              // exception becomes the failure. A USER_MISMATCH status is only logged and counts as
              // success.
              val result = userSyncManager.clearCredential(
                deviceId,
                rawCredential.type.normalize(),
                rawCredential.slot,
                userCredential.userSlot,
                userCredential.userSlotUniqueId,
              )
              if (result.isSuccess) {
                null
              } else {
                try {
                  val exception = result.error as DeviceOperationException
                  if (exception.status != "USER_MISMATCH") throw exception
                  log.warn("Can't delete credential from lock: ${exception.status}")
                  null
                } catch (e: Throwable) {
                  e
                }
              }
            }
          }
        }

        // Every failure except CredentialNotFoundException is thrown; that one only warns.
        if (failure != null) {
          if (failure !is CredentialNotFoundException) throw failure
          log.warnWithThrowable(failure, "Can't delete credential from lock")
        }
      }

      // Credentials are never enabled by this driver.
      CredentialIntent.ENABLE -> error("Unsupported credential intent: $intent")
    }
  }

  /**
   * Both parameters are ignored; every connection failure triggers a full user sync.
   */
  override suspend fun onConnectionFailure(
    connectionType: ConnectionType,
    error: Exception?,
  ) {
    log.debug("Checking for unsynced user data after credentials sync...")
    userSyncManager.syncUsers(deviceId, false)
  }

  override suspend fun handleCredentialDeleted(
    userId: UserId?,
    credentialType: CredentialType,
  ) {
    // Syncs if an Access change is pending. The cache is uploaded to the server only when that
    // sync succeeds, and either failure is thrown.
    val syncResult = userSyncManager.syncUsersIfHasUnsyncedChanges(deviceId, true) {
      it.isAccessChange()
    }
    val result = if (syncResult.isSuccess) {
      userCacheRepository.syncUsersWithServer(deviceId, LockUserCacheRepository.SyncMode.Upload)
    } else {
      syncResult
    }
    result.getOrThrow()
  }

  override suspend fun handleConnectionError(
    isManualMode: Boolean,
    connectionType: ConnectionType,
    error: Exception?,
  ) {
    if (isManualMode) {
      // Runs on the driver's own scope, so it finishes after this method returns; outside manual
      // mode nothing runs.
      scope.launch {
        log.debug("Checking for unsynced user data after credential sync...")
        userSyncManager.syncUsers(deviceId, false)
      }
    }
  }

  override suspend fun handleCredential(credential: CredentialInfo) {
    // Non-disabled credentials go to the base handling. Disabled ones are committed as a DELETE,
    // and a failure there is only logged.
    if (credential.state != EntryCodeState.DISABLED) {
      super.handleCredential(credential)
      return
    }

    log.warn(
      "Completely removing DISABLED credential: id=${credential.id}, type=${credential.credentialTypeOf()}, " +
        "slot=${credential.slotOf()}..."
    )
    try {
      updateCredentialState(CredentialAction.COMMIT, CredentialIntent.DELETE, credential.userId, credential.credential)
    } catch (e: Exception) {
      log.errorWithThrowable(e, "Can't remove DISABLED credential ${credential.id}")
    }
  }

  override suspend fun syncCredentials(
    connectionType: ConnectionType,
    cleanStaleIntents: Boolean,
    pendingCredentials: List<CredentialInfo>,
    stableCredentials: List<CredentialInfo>
  ) {
    // Credentials are synced over BLE only
    if (connectionType != ConnectionType.BLE) return

    // Remove and commit all stale user actions
    if (cleanStaleIntents) {
      // Empty users are cleared only when stale intents are being cleaned, and always before the
      // credential entries are checked.
      userSyncManager.clearEmptyUsers(deviceId)
    }

    // Sync entries
    syncCredentialEntries(
      pendingCredentials = pendingCredentials,
      stableCredentials = stableCredentials
    )
  }

  /**
   * Only LOAD declares an API type, which is V2; every other intent returns null.
   */
  override fun getApiType(intent: CredentialIntent): UserApiType? = when (intent) {
    CredentialIntent.LOAD -> UserApiType.V2
    else -> null
  }

  /**
   * apiOperationType appears only in log lines: every call deletes and then loads the settings,
   * each as an INTENT followed by a COMMIT. The DELETE results are ignored, while a failed LOAD
   * intent or commit is logged and thrown. The cache entry is removed first and restored only
   * after both loads succeed, so a failure leaves it empty and the next read refetches.
   */
  private suspend fun updateUserSettings(
    apiOperationType: LockUserSettings.OperationType,
    userId: UserId,
    data: LockUserSettings,
  ) {
    userSettingsMutex.lock(userId) {
      synchronized(userSettings) { userSettings.remove(userId) }

      // Delete old settings, then save the new ones
      apiClient.updateLockUserSettings(
        deviceId, userId, LockUserSettings.OperationType.DELETE, LockUserSettings.ApplyMode.INTENT, data
      )
      apiClient.updateLockUserSettings(
        deviceId, userId, LockUserSettings.OperationType.DELETE, LockUserSettings.ApplyMode.COMMIT, data
      )

      val intentResult = apiClient.updateLockUserSettings(
        deviceId, userId, LockUserSettings.OperationType.LOAD, LockUserSettings.ApplyMode.INTENT, data
      )
      if (intentResult.isFailure) {
        log.errorWithThrowable(intentResult.error, "Can't update user settings: INTENT / $apiOperationType @ $deviceId")
      }
      intentResult.getOrThrow()

      val commitResult = apiClient.updateLockUserSettings(
        deviceId, userId, LockUserSettings.OperationType.LOAD, LockUserSettings.ApplyMode.COMMIT, data
      )
      if (commitResult.isFailure) {
        log.errorWithThrowable(commitResult.error, "Can't update user settings: COMMIT / $apiOperationType @ $deviceId")
      }
      commitResult.getOrThrow()

      log.info("User settings updated [$apiOperationType]: user=$userId, settings=$data @ $deviceId")

      synchronized(userSettings) { userSettings[userId] = data }
    }
  }

  /**
   * Builds a driver for a single lock id.
   */
  fun interface Factory {
    fun create(lockId: DeviceId): AccessControlV2Driver
  }
}
