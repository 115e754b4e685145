package unnamed

import com.bradalia.luna.accessControl.model.EntryCodeScheduleMapper
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.requireValue
import com.tallevo.foundation.model.UserId

abstract class AccessControlDriver {
    val accessRecords = InvalidatableUserWriteCache()

    suspend fun setAccessLevelAndSchedule(
        userId: UserId,
        userName: String,
        phoneNumber: String?,
        accessLevel: UserRole2,
        schedule: Schedule.IsKnown,
        isCredentialOnlyUser: Boolean
    ) {
        // Runs before any API call, so an invalid schedule changes nothing on the server.
        require(schedule.isValid()) { "Invalid schedule: $schedule" }
        try {
            when {
                isCurrentUser(userId) -> {
                    require(schedule == Schedule.Always) { "Cannot set a schedule other than `Always` for the current user" }
                    val apiClient = getApiClient()
                    val currentUserId = userId.id
                    val lockId = getDeviceId().id
                    // The current user can only be moved to guest access.
                    val response = when (accessLevel) {
                        // The current user cannot be made an owner.
                        UserRole2.Owner -> throw IllegalArgumentException("Illegal access level: Owner")
                        UserRole2.Basic -> apiClient.changeUserAccessTypeForLock(
                            userId = currentUserId,
                            lockId = lockId,
                            accessLevel = AccessLevel2.GUEST.level
                        )
                    }
                    // Sync is requested before the response is checked, so it happens even when
                    // the access change failed.
                    requestHouseSync()

                    response.getOrThrow()
                    // Returning here skips the schedule step, since the current user is limited to
                    // `Always`.
                    return
                }

                else -> {
                    // Credential-only users are not removed first and are only added below.
                    if (!isCredentialOnlyUser) {
                        // The user is removed first and added back below with the new level and schedule.
                        val removeResponse = getApiClient()
                            .removeUserFromLockByIds(userId, getDeviceId())
                        // An empty response counts as success for removal, while the add calls
                        // below treat an empty body as failure.
                        when (removeResponse) {
                            is ApiEmptyResponse -> Result.Success(Unit)
                            is ApiSuccessResponse -> Result.Success(removeResponse.body)
                            is ApiErrorResponse -> Result.Failure(
                                removeResponse.throwable
                                    ?: RuntimeException(removeResponse.errorBody?.toString() ?: "Unknown API Error")
                            )
                        }.requireValue()
                    }
                }
            }
            when (schedule) {
                Schedule.Always -> {
                    val augustUserRole = when (accessLevel) {
                        UserRole2.Owner -> AccessLevel2.OWNER
                        UserRole2.Basic -> AccessLevel2.GUEST
                    }
                    val addUserToLockResponse = getApiClient()
                        .addUserToLock(
                            userId = userId.id,
                            lockId = getDeviceId().id,
                            userName = userName,
                            phoneNumber = phoneNumber.takeIf { isCredentialOnlyUser },
                            accessLevel = augustUserRole.level,
                            isCredentialOnlyUser = isCredentialOnlyUser,
                            updateBridges = true
                        )

                    when (addUserToLockResponse) {
                        is ApiEmptyResponse -> Result.Failure(NullPointerException("Response body is empty"))
                        is ApiSuccessResponse -> Result.Success(addUserToLockResponse.body)
                        is ApiErrorResponse -> Result.Failure(
                            addUserToLockResponse.throwable
                                ?: RuntimeException(addUserToLockResponse.errorBody?.toString() ?: "Unknown API Error")
                        )
                    }.requireValue()
                }

                is Schedule.IsRestricted -> {
                    val rule = getApiClient()
                        .addUserToRule(
                            userId = userId.id,
                            lockId = getDeviceId().id,
                            deviceName = userName,
                            rule = checkNotNull(
                                value = EntryCodeScheduleMapper.toRule(
                                    scheduleDomainModel = schedule as Schedule,
                                    timezoneId = EntryCodeScheduleMapper.toDateTimeZone(getTimeZoneId())
                                )
                            ) { "rule is null" },
                            phoneNumber = if (isCredentialOnlyUser) phoneNumber else null,
                            isCredentialOnlyUser = isCredentialOnlyUser,
                            updateBridges = true
                        )
                    when (rule) {
                        is ApiEmptyResponse -> Result.Failure(NullPointerException("Response body is empty"))
                        is ApiSuccessResponse -> Result.Success(rule.body)
                        is ApiErrorResponse -> Result.Failure(
                            rule.throwable
                                ?: RuntimeException(rule.errorBody?.toString() ?: "Unknown API Error")
                        )
                    }.requireValue()
                }
            }
            if (isCredentialOnlyUser) {
                // A credential-only user must have a phone number, and it is recorded only after
                // the add call returned a value.
                accessRecords.addPhoneRecord(userId, checkNotNull(phoneNumber) { "phoneNumber is null" })
            }
        } finally {
            // Runs on success and on every failure, including one thrown after the remove step
            // succeeded but before the add.
            flushCache()
        }
    }

}
