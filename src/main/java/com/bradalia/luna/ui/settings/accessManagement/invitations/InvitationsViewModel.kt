/*
 * Sends a batch of device invitations for one house on a worker dispatcher and reports the outcome
 * through a LiveData of OperationResult. doInvite refuses to start while a Progress value is set.
 * It then checks inside a coroutine for a self-invite, existing access and a missing house, and
 * keeps only lock, doorbell and alarm hub invitations whose role is not NONE. Each kept invitation
 * goes to the repository for its device type, and failures are collected as (invitation, error)
 * pairs without stopping the loop. Afterwards the house data is synced and either Failure or
 * Success with the collected errors is posted.
 */
package com.bradalia.luna.ui.settings.accessManagement.invitations

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.User
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.getOrDefault
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import com.bradalia.luna.ui.main.house.settings.asAlarmHub
import com.tallevo.network.model.HouseGuestList
import com.tallevo.network.model.HouseUser
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import retrofit2.HttpException
import unnamed.AccessControlRepository
import unnamed.AccessLevel2
import unnamed.AlarmHubService
import unnamed.ApiCallErrorMapper
import unnamed.ApiEmpty
import unnamed.ApiFailure
import unnamed.ApiResponse
import unnamed.ErrorResponse
import unnamed.ApiSuccess
import unnamed.CallResult
import unnamed.CallResultImpl
import unnamed.DefaultErrorCodeMapper
import unnamed.DoorbellRepository
import unnamed.GuestListFetcher
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.LockUserRole
import unnamed.LoggerProvider
import unnamed.LunaEvent
import unnamed.NotificationKind
import unnamed.map
import unnamed.wrapError

/**
 * Takes one repository per device type plus the guest list fetcher; all network work runs on
 * mWorkerDispatcher, not on the caller's thread.
 */
class InvitationsViewModel constructor(
    application: Application,
    private val mAccessControlRepository: AccessControlRepository,
    private val mLockRepository: LockRepository,
    private val mHouseRepository: HouseRepository,
    private val mDoorbellRepository: DoorbellRepository,
    private val mAlarmRepository: AlarmHubService,
    private val mWorkerDispatcher: CoroutineDispatcher,
    private val mGuestListRepository: GuestListFetcher,
) : AndroidViewModel(application) {

    /**
     * fullName is sent with every repository call as the invitee's display name, and invitations
     * are processed in list order.
     */
    class InvitationsCommand(val fullName: String, val invitations: List<Invitation>) {
        /**
         * fullName is a var, so it can still change after the builder is created and before build.
         */
        class Builder(var fullName: String) {
            private val invitations: MutableList<Invitation> = mutableListOf()

            /**
             * Returns the same builder so calls can be chained; duplicates are kept and each
             * produces its own invite call.
             */
            fun addInvitation(invitation: Invitation): Builder {
                invitations.add(invitation)
                return this
            }

            fun build(): InvitationsCommand {
                return InvitationsCommand(fullName, invitations)
            }
        }
    }

    /**
     * A null rule means permanent access: locks then use addOwner instead of createRule, and
     * analytics report "always". alarmSecurityArea is only passed on for alarm hubs.
     */
    data class Invitation(
        val augDevice: AugDevice,
        val accessLevel: LockUserRole,
        val rule: Rule?,
        val alarmSecurityArea: SecurityArea?
    )

    /**
     * Holds one entry per failed invitation; it is posted with Success, so an empty list means
     * every processed call succeeded.
     */
    class InvitationErrors(val errors: List<Pair<Invitation, Throwable>>)

    companion object {
        private val logger = LoggerProvider.getLogger(InvitationsViewModel::class.java.simpleName)
    }

    /**
     * Also acts as a busy flag: while it holds Progress, new doInvite calls are rejected.
     */
    private val resultLiveData: MutableLiveData<OperationResult<InvitationErrors>> = MutableLiveData()

    val invitationsResult: LiveData<OperationResult<InvitationErrors>>
        get() = resultLiveData

    /**
     * Returns true only when processing was started; the real outcome arrives later on
     * invitationsResult. Must be called on the main thread because it sets resultLiveData.value
     * directly.
     */
    fun doInvite(houseId: String, invitee: User, invitationsCommand: InvitationsCommand): Boolean {
        if (resultLiveData.value is OperationResult.Progress<*>) {
            logger.warn("Processing invitations.  Please wait.")
            return false
        }
        // Returns before Progress is set, so an invitee without bestIdentifier leaves the previous
        // result untouched.
        val inviteeIdentifier = invitee.bestIdentifier ?: return false
        resultLiveData.value = OperationResult.Progress.newProgress()

        // From here on, results are posted with postValue because this block runs on the worker
        // dispatcher.
        viewModelScope.launch(mWorkerDispatcher) {
            // Requires a signed-in user; the !! throws if currentUser returns null.
            val logUser = User.currentUser()!!
            // Matches the identifier against the user ID or the phone number with a "phone:"
            // prefix, and posts failure code 3.
            if (inviteeIdentifier == logUser.userID || inviteeIdentifier == "phone:${logUser.phoneNumber}") {
                logger.warn("Attempting to invite self")
                resultLiveData.postValue(
                    OperationResult.Failure.newEventFailure("Attempting to invite self", 3)
                )

                return@launch
            }

            // If fetching the guest list fails, it becomes an empty list, so the existing-access
            // check finds nothing instead of aborting.
            val existingHouseUsers = mGuestListRepository.getHouseUsers(houseId)
                .map { collectHouseUsers(it) }
                .getOrDefault(emptyList())
            // Collects IDs into a set so the filter below does constant-time lookups.
            val existingHouseUserIds = HashSet<String>().apply {
                existingHouseUsers.forEach {houseUser ->
                    add(houseUser.id)
                }
            }

            // Posts code -1 when the house is not in the local repository.
            val house = mHouseRepository.findHouse(houseId)
            if (house == null) {
                logger.warn("House Does Not Exist for House ID")
                resultLiveData.postValue(
                    OperationResult.Failure.newEventFailure("House Does Not Exist for House ID", -1)
                )
                return@launch
            }
            // Only users present both in the house's user map and in the fetched guest list are
            // compared against the invitee.
            val houseUsersInOurUserList = house.allUsers.values.filter { existingHouseUserIds.contains(it.userID) }
            if (houseUsersInOurUserList.isNotEmpty()) {
                for (existingHouseUser in houseUsersInOurUserList) {
                    // A match on either the prefixed identifier or the invitee's phone number
                    // counts as existing access and posts code 2.
                    if (inviteeIdentifier == "phone:${existingHouseUser.phoneNumber}" ||
                        invitee.phoneNumber == existingHouseUser.phoneNumber
                    ) {
                        logger.warn("User Already Has Access")
                        resultLiveData.postValue(
                            OperationResult.Failure.newEventFailure("User Already Has Access", 2)
                        )
                        return@launch
                    }
                }
            }

            // Drops invitations with role NONE or for other device types; if nothing remains, code
            // 1 is posted.
            val invitations = invitationsCommand.invitations
                .filter {
                    isLockOrDoorbellInvitation(it) || isAlarmHubInvitation(it)
                }
            if (invitations.isEmpty()) {
                logger.warn("No valid invitations found")
                resultLiveData.postValue(
                    OperationResult.Failure.newEventFailure("No valid invitations found", 1)
                )
                return@launch
            }

            // Sized for the worst case of every invitation failing.
            val processingErrors = ArrayList<Pair<Invitation, Throwable>>(invitations.size)
            invitations.forEach { entry ->
                fun addError(throwable: Throwable, contextMessage: String) {
                    logger.error(contextMessage, throwable)
                    processingErrors.add(entry to wrapError(throwable, contextMessage))
                }

                // The analytics event is sent before the invite call, whatever the call's result.
                trackInviteEvent(entry)
                when (entry.augDevice.deviceType) {
                    AugDeviceType.ALARM_HUB -> {
                        // The role is reduced to OWNER or GUEST, and the hub's own time zone is
                        // passed along with the optional rule and security area.
                        val result = mAlarmRepository.inviteUser(
                            inviteeIdentifier,
                            invitationsCommand.fullName,
                            entry.augDevice.id,
                            toUserAccessLevel(entry.accessLevel).level,
                            entry.rule,
                            entry.alarmSecurityArea,
                            entry.augDevice.asAlarmHub.dateTimeZone
                        )
                        val resultType = NotificationKind.EVENT
                        val errorCodeMapper: (Throwable) -> Int = DefaultErrorCodeMapper
                        val alarmResult = try {
                            // Success only logs; Failure wraps the error with the code from
                            // DefaultErrorCodeMapper and records it in processingErrors.
                            when (result) {
                                is Result.Success -> {
                                    logger.info("Invitation to alarm sent successfully")
                                    OperationResult.Success(resultType, Unit, null)
                                }

                                is Result.Failure -> {
                                    val exception = ViewModelException(
                                        resultType,
                                        result.error,
                                        errorCodeMapper(result.error),
                                        null
                                    )
                                    // The message's errorCode is the HTTP status when the cause is
                                    // an HttpException, otherwise null.
                                    addError(
                                        exception,
                                        "Failed to invite user to Alarm (errorCode=${(exception.cause as? HttpException)?.code()})"
                                    )
                                    OperationResult.Failure(exception)
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions raised while mapping the result are recorded the same way
                            // as a Failure result.
                            val exception = ViewModelException(resultType, e, errorCodeMapper(e), null)
                            addError(
                                exception,
                                "Failed to invite user to Alarm (errorCode=${(exception.cause as? HttpException)?.code()})"
                            )
                            OperationResult.Failure(exception)
                        }
                    }

                    AugDeviceType.LOCK -> {
                        val lockId = entry.augDevice.id
                        // Removes any existing access the invitee has on this lock before adding
                        // it again; the outcome is only logged and never stops the invite.
                        val result = mLockRepository.removeUserFromLock(inviteeIdentifier, lockId)
                        if (!result) {
                            logger.warn("Could not remove user from a lock")
                        } else {
                            logger.debug("User removed from lock successfully")
                        }

                        // Without a rule the invitee is added with the mapped role; with a rule,
                        // createRule grants scheduled access instead.
                        if (entry.rule == null) {
                            val inviteResult = toCallResult(
                                mLockRepository.addOwner(
                                    invitationsCommand.fullName,
                                    inviteeIdentifier,
                                    lockId,
                                    toUserAccessLevel(entry.accessLevel).level
                                )
                            )
                            // A non-null errorCode from CallResult marks the call as failed.
                            val errorCode = inviteResult.errorCode
                            if (errorCode != null) {
                                addError(inviteResult.throwable, "Failed to invite user to lock (errorCode=$errorCode)")
                            }
                            if (inviteResult.data != null) {
                                logger.info("Invitation to lock sent successfully")
                            }
                        } else {
                            val inviteResult = toCallResult(
                                mLockRepository.createRule(
                                    invitationsCommand.fullName,
                                    inviteeIdentifier,
                                    lockId,
                                    entry.rule
                                )
                            )
                            val errorCode = inviteResult.errorCode
                            if (errorCode != null) {
                                addError(
                                    inviteResult.throwable,
                                    "Failed to invite user with temporary or recurring access for lock (errorCode=$errorCode)"
                                )
                            }
                            if (inviteResult.data != null) {
                                logger.info("Invitation for temporary or recurring access to lock sent successfully")
                            }
                        }
                    }

                    AugDeviceType.DOORBELL -> {
                        // Only OWNER is invited to a doorbell. Other roles are logged but not
                        // added to processingErrors, so they count as neither a failure nor a sent
                        // invite.
                        if (entry.accessLevel == LockUserRole.OWNER) {
                            val inviteResult = toCallResult(
                                mDoorbellRepository.addOwners(
                                    invitationsCommand.fullName,
                                    inviteeIdentifier,
                                    entry.augDevice.id
                                )
                            )
                            val errorCode = inviteResult.errorCode
                            if (errorCode != null) {
                                addError(inviteResult.throwable, "Failed to invite user to doorbell (errorCode=$errorCode)")
                            }
                            if (inviteResult.data != null) {
                                logger.info("Invitation to doorbell sent successfully")
                            }
                        } else {
                            logger.error("Cannot add a GUEST to a Doorbell.")
                        }
                    }

                    else -> throw IllegalStateException("Already checked above...This should never happen at this point")
                }
            }
            // Sync house data once all invitations are processed
            DatabaseSyncService.syncHouseData(getApplication<Application>(), houseId)
            // Compares against the filtered count. For example, 3 invitations with 3 errors post
            // Failure code 5 with the errors, while 3 invitations with 2 errors post Success
            // carrying those 2.
            if (processingErrors.size == invitations.size) {
                logger.warn("Failed all invitations")
                resultLiveData.postValue(
                    OperationResult.Failure.newEventFailure("Failed all invitations", 5, processingErrors)
                )
            } else {
                // Logs "Finished invitations with errors" when any invitation failed, otherwise
                // just "Finished invitations".
                logger.info(
                    "Finished invitations${
                        if (processingErrors.isNotEmpty()) {
                            " with " +
                                "errors"
                        } else {
                            ""
                        }
                    }"
                )
                resultLiveData.postValue(
                    OperationResult.Success.of(InvitationErrors(processingErrors))
                )
            }
        }

        // Returned before the coroutine finishes; it only means the work was scheduled.
        return true
    }

    /**
     * Every role other than OWNER, NONE included, maps to GUEST.
     */
    private fun toUserAccessLevel(accessLevel: LockUserRole): AccessLevel2 {
        return when (accessLevel) {
            LockUserRole.OWNER -> AccessLevel2.OWNER
            else -> AccessLevel2.GUEST
        }
    }

    /**
     * Role NONE is excluded so the filter drops entries that grant no access.
     */
    private fun isAlarmHubInvitation(invitation: Invitation): Boolean {
        return invitation.accessLevel != LockUserRole.NONE && invitation.augDevice.isAlarmHub()
    }

    /**
     * Same NONE rule as for alarm hubs, but for doorbells and locks.
     */
    private fun isLockOrDoorbellInvitation(invitation: Invitation): Boolean {
        return invitation.accessLevel != LockUserRole.NONE &&
            (invitation.augDevice.isDoorbell() || invitation.augDevice.isLock())
    }

    // Converts a repository response into a result exposing its error code, throwable and data
    private fun <T> toCallResult(response: ApiResponse<T>): CallResult<T> {
        // ErrorResponse and ApiFailure both go through ApiCallErrorMapper; ApiEmpty yields a
        // result with null data and no error.
        val errorMapper: (ApiResponse<T>) -> CallResultImpl<T> = ApiCallErrorMapper()
        return when (response) {
            is ErrorResponse -> errorMapper(response)
            is ApiSuccess -> CallResultImpl(response.body)
            is ApiEmpty -> CallResultImpl(null)
            is ApiFailure -> errorMapper(response)
        }
    }

    /**
     * Flattens every list in mappedUserLists into one list of users.
     */
    private fun collectHouseUsers(it: Result.Success<HouseGuestList>): List<HouseUser> {
        return it.value.mappedUserLists.flatMap { it.value }
    }

    /**
     * The access type is the rule's type in lower case, or "always" when there is no rule.
     */
    private fun trackInviteEvent(invitation: Invitation) {
        val accessLevel = invitation.accessLevel.toString()
        val rule = invitation.rule
        val schedule = rule?.let { it.type.toString().lowercase() } ?: "always"
        LunaEvent("invite")
            .setMethod("Invite Flow")
            .put("Access Level", accessLevel)
            .put("Access Type", schedule)
            .send()
    }
}
