package unnamed

import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification.Companion.toDataType
import com.tallevo.device.communication.notification.usermanagement.UserChangeNotification.Companion.toOperation
import com.google.home.matter.standard.DoorLock
import com.google.home.matter.standard.DoorLockCluster.CredentialRuleValue
import com.google.home.matter.standard.DoorLockCluster.CredentialTypeValue
import com.google.home.matter.standard.DoorLockCluster.DataOperationTypeEnum
import com.google.home.matter.standard.DoorLockCluster.DaysMaskMap
import com.google.home.matter.standard.DoorLockCluster.DoorStateValue
import com.google.home.matter.standard.DoorLockCluster.LockAction
import com.google.home.matter.standard.DoorLockCluster.LockJamValue
import com.google.home.matter.standard.DoorLockCluster.LockStatus
import com.google.home.matter.standard.DoorLockCluster.UserStatusValue
import com.google.home.matter.standard.DoorLockCluster.UserTypeValue
import com.google.home.matter.standard.DoorLockDevice
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.ZoneOffset

internal fun toCredentialRule(rule: CredentialRule) = when (rule) {
    CredentialRule.Single -> CredentialRuleValue.Single
    CredentialRule.Dual -> CredentialRuleValue.Dual
    CredentialRule.Triple -> CredentialRuleValue.Tri
    // Unknown has no cluster counterpart, so it throws instead of picking a default.
    CredentialRule.Unknown -> throw IllegalArgumentException("Unexpected credential rule: $rule")
}

internal fun toCredentialTypeValue(type: CredentialType) = when (type) {
    CredentialType.Pin -> CredentialTypeValue.Pin
    CredentialType.Rfid -> CredentialTypeValue.Rfid
    CredentialType.Fingerprint -> CredentialTypeValue.Fingerprint
    CredentialType.Face -> CredentialTypeValue.Face
    // Only Pin, Rfid, Fingerprint and Face map to a cluster value; these three types throw.
    CredentialType.AssociatedPin,
    CredentialType.RemoteAccessPin,
    CredentialType.Unknown -> throw IllegalArgumentException("Unsupported credential type: $type")
}

/**
 * A day flag is true only when that day is in the set, so an empty set gives a mask with all seven
 * days false.
 */
internal fun toDayOfWeekSchedule(days: Set<DayOfWeek>): DaysMaskMap {
    return DaysMaskMap(
        sunday = days.contains(DayOfWeek.SUNDAY),
        monday = days.contains(DayOfWeek.MONDAY),
        tuesday = days.contains(DayOfWeek.TUESDAY),
        wednesday = days.contains(DayOfWeek.WEDNESDAY),
        thursday = days.contains(DayOfWeek.THURSDAY),
        friday = days.contains(DayOfWeek.FRIDAY),
        saturday = days.contains(DayOfWeek.SATURDAY),
    )
}

/**
 * Adds one before narrowing, and toByte keeps the low 8 bits; for example, 4 is stored as 5.
 */
internal fun encodeByte(value: Int) = UnsignedByte(value.inc().toByte())

/**
 * Adds one before narrowing to 16 bits, and decodeShort undoes it: encodeShort(7) stores 8, and
 * decodeShort of that gives 7.
 */
internal fun encodeShort(value: Int) = UnsignedShort(value.inc().toShort())

internal fun toTimeValue(time: LocalDateTime): UnsignedInt {
    // Seconds since 2000-01-01T00:00:00Z
    val secondsSince2000 = time.toEpochSecond(ZoneOffset.UTC) - 946684800
    // toInt keeps only the low 32 bits of the Long second count.
    return UnsignedInt(secondsSince2000.toInt())
}

internal fun toUserChangeMode(mode: OperationType) = when (mode) {
    OperationType.Create -> DataOperationTypeEnum.Add
    OperationType.Modify -> DataOperationTypeEnum.Modify
}

/**
 * Returns null when either the operation or the mfgCode is missing. A missing dataType or keyIndex
 * becomes null in the notification. keyIndex is masked with 0xff so that a negative byte reads as
 * 0..255.
 */
internal fun toUserChangeNotification(change: DoorLock.UserChange): UserChangeNotification? {
    val operation = change.operation()
    val mfgCode = change.mfgCode()
    if (operation == null || mfgCode == null) return null

    return UserChangeNotification(
        operation.toOperation(),
        decodeShort(mfgCode),
        change.dataType()?.let { type -> type.toDataType() },
        change.userIndex(),
        change.keyIndex()?.value?.let { it.toInt() and 0xff },
    )
}

internal fun toUserStatus(status: LockUserStatus) = when (status) {
    LockUserStatus.NoUser -> UserStatusValue.Available
    LockUserStatus.Enabled -> UserStatusValue.OccupiedEnabled
    LockUserStatus.Disabled -> UserStatusValue.OccupiedDisabled
}

internal fun toUserTypeValue(type: LockUserType) = when (type) {
    LockUserType.Unrestricted -> UserTypeValue.UnrestrictedUser
    LockUserType.YearDaySchedule -> UserTypeValue.YearDayScheduleUser
    LockUserType.WeekDaySchedule -> UserTypeValue.WeekDayScheduleUser
    LockUserType.Programming -> UserTypeValue.ProgrammingUser
    LockUserType.NonAccess -> UserTypeValue.NonAccessUser
    LockUserType.Forced -> UserTypeValue.ForcedUser
    LockUserType.Disposable -> UserTypeValue.DisposableUser
    LockUserType.Expiring -> UserTypeValue.ExpiringUser
    LockUserType.ScheduleRestricted -> UserTypeValue.ScheduleRestrictedUser
    LockUserType.RemoteOnly -> UserTypeValue.RemoteOnlyUser
    LockUserType.Unknown -> UserTypeValue.UnknownValue
}

/**
 * Masking with 0xffff undoes sign extension before subtracting one; for example, stored data -1
 * becomes 65535 and then 65534.
 */
internal fun decodeShort(value: UnsignedShort) = (value.data.toInt() and 0xffff) - 1

/**
 * Throws IllegalStateException when the device has no DoorLock trait.
 */
internal fun DoorLockDevice.toDoorLockTrait(): DoorLock = standardTraits.doorLock
    ?: throw IllegalStateException("DoorLock trait is null")

/**
 * Computes the same value as encodeShort, adding one before narrowing to Short.
 */
internal fun encodeShortValue(value: Int): UnsignedShort = UnsignedShort((value + 1).toShort())

/**
 * Several cluster states collapse here: forced open counts as Open, and jammed or unspecified
 * error counts as Unknown.
 */
internal fun toDoorState(state: DoorStateValue): DoorState = when (state) {
    DoorStateValue.DoorOpen -> DoorState.Open
    DoorStateValue.DoorAjar -> DoorState.Ajar
    DoorStateValue.DoorClosed -> DoorState.Closed
    DoorStateValue.DoorJammed -> DoorState.Unknown
    DoorStateValue.DoorForcedOpen -> DoorState.Open
    DoorStateValue.DoorUnspecifiedError -> DoorState.Unknown
    DoorStateValue.UnknownValue -> DoorState.Unknown
}

/**
 * Only LockJammed gives a state; any other jam value returns null.
 */
internal fun toLockStateFromJam(jam: LockJamValue): LockState? = when (jam) {
    LockJamValue.LockJammed -> LockState.UnknownStaticPosition
    else -> null
}

/**
 * NotFullyLocked becomes UnknownStaticPosition, and Unlatched is treated as Unlocked.
 */
internal fun toLockState(status: LockStatus): LockState = when (status) {
    LockStatus.Locked -> LockState.Locked
    LockStatus.Unlocked -> LockState.Unlocked
    LockStatus.NotFullyLocked -> LockState.UnknownStaticPosition
    LockStatus.Unlatched -> LockState.Unlocked
    LockStatus.UnknownValue -> LockState.Unknown
}

/**
 * Unlock and Unlatch both give Unlocked, and any other action returns null.
 */
internal fun toLockStateFromAction(action: LockAction): LockState? = when (action) {
    LockAction.Lock -> LockState.Locked
    LockAction.Unlock -> LockState.Unlocked
    LockAction.Unlatch -> LockState.Unlocked
    else -> null
}
