/*
 * Declares suspending lock operations for users, their year-day and week-day schedules,
 * credentials and lock options. Each schedule call takes its own slot index plus the owning user
 * index. The two configure calls take a builder lambda rather than fixed parameters.
 */
package unnamed

interface LockUserApi {
    suspend fun clearYearDaySchedule(yearDayIndex: YearDayIndex, userIndex: UserIndex)
    suspend fun clearWeekDaySchedule(weekDayIndex: WeekDayIndex, userIndex: UserIndex)
    suspend fun clearUser(userIndex: UserIndex)
    /**
     * The nullable parameters may be passed as null; operationType carries the kind of data
     * operation requested.
     */
    suspend fun setUser(
        operationType : DoorLockCluster.DataOperationTypeEnum,
        userIndex: UserIndex,
        userName: String?,
        userUniqueId : CommandTag?,
        userStatus: DoorLockCluster.UserStatus?,
        userType: DoorLockCluster.UserType?,
        credentialRule: DoorLockCluster.CredentialRule?
    )

    /**
     * The lambda runs with a LockConfig.Builder as its receiver, so callers write only the
     * settings they pass.
     */
    suspend fun configureLock(
        optionalArgs : DoorLockCluster.LockConfig.Builder.() -> Unit
    )

    suspend fun configureOptions(
        optionalArgs : DoorLockCluster.OptionsConfig.Builder.() -> Unit
    )

    suspend fun setYearDaySchedule(
        yearDayIndex: YearDayIndex,
        userIndex: UserIndex,
        localStartTime: Epoch,
        localEndTime: Epoch
    )

    /**
     * Start and end are given as separate hour and minute values, and daysMask selects the days
     * the window applies to.
     */
    suspend fun setWeekDaySchedule(
        weekDayIndex: WeekDayIndex,
        userIndex : UserIndex,
        daysMask : DoorLockCluster.SchedDayMask,
        startHour: Hour,
        startMinute: Minute,
        endHour: Hour,
        endMinute: Minute
    )

    /**
     * The credential parameter is nullable.
     */
    suspend fun deleteCredential(credential: DoorLockCluster.CredentialStruct?)

    /**
     * Unlike the other calls, this one returns a result; userIndex may be null.
     */
    suspend fun addCredential(
        operationType: DoorLockCluster.DataOperationTypeEnum,
        credential: DoorLockCluster.CredentialStruct,
        credentialData: ByteArray,
        userIndex: UserIndex?,
        userStatus: DoorLockCluster.UserStatus?,
        userType: DoorLockCluster.UserType?,
    ) : DoorLockCluster.CredentialOperation.Result

}
