package unnamed

import com.google.home.matter.standard.DoorLockCluster
import com.tallevo.device.communication.exception.UnsupportedDeviceCommandException
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.model.LockUserStatus
import com.tallevo.device.communication.model.LockUserType
import java.time.DayOfWeek

// LockMatterManager's mappings between the app's lock models and the Matter Door Lock cluster's
// values (the Google Home stand-in's DoorLockCluster enums, in the Matter specification's order).

/** The lock state the cluster reports; null for a value the app has no state for. */
fun DoorLockCluster.LockStatus.toLockState(): LockState? = when (this) {
    DoorLockCluster.LockStatus.Locked -> LockState.Locked
    DoorLockCluster.LockStatus.Unlocked, DoorLockCluster.LockStatus.Unlatched -> LockState.Unlocked
    DoorLockCluster.LockStatus.NotFullyLocked -> LockState.UnknownStaticPosition
    DoorLockCluster.LockStatus.UnknownValue -> null
}

/** The door state the cluster reports; null for a value the app has no state for. */
fun DoorLockCluster.DoorStateValue.toLockDoorState(): DoorState? = when (this) {
    DoorLockCluster.DoorStateValue.DoorOpen, DoorLockCluster.DoorStateValue.DoorForcedOpen -> DoorState.Open
    DoorLockCluster.DoorStateValue.DoorClosed -> DoorState.Closed
    DoorLockCluster.DoorStateValue.DoorAjar -> DoorState.Ajar
    DoorLockCluster.DoorStateValue.DoorJammed, DoorLockCluster.DoorStateValue.DoorUnspecifiedError -> DoorState.Unknown
    DoorLockCluster.DoorStateValue.UnknownValue -> null
}

/** The state a finished lock operation leaves the bolt in. */
fun DoorLockCluster.LockAction.toOperationLockState(): LockState = when (this) {
    DoorLockCluster.LockAction.Lock -> LockState.Locked
    DoorLockCluster.LockAction.Unlock, DoorLockCluster.LockAction.Unlatch -> LockState.Unlocked
}

/** A jammed bolt: its position is not known (as a lock command that ends in no known position). */
fun DoorLockCluster.LockJamValue.toJammedLockState(): LockState = when (this) {
    DoorLockCluster.LockJamValue.LockJammed -> LockState.UnknownStaticPosition
}

fun OperationType.toDataOperationType(): DoorLockCluster.DataOperationTypeEnum = when (this) {
    OperationType.Create -> DoorLockCluster.DataOperationTypeEnum.Add
    OperationType.Modify -> DoorLockCluster.DataOperationTypeEnum.Modify
}

fun LockUserStatus.toLockUserStatus(): DoorLockCluster.UserStatusValue = when (this) {
    LockUserStatus.NoUser -> DoorLockCluster.UserStatusValue.Available
    LockUserStatus.Enabled -> DoorLockCluster.UserStatusValue.OccupiedEnabled
    LockUserStatus.Disabled -> DoorLockCluster.UserStatusValue.OccupiedDisabled
}

fun LockUserType.toLockUserType(): DoorLockCluster.UserTypeValue = when (this) {
    LockUserType.Unrestricted -> DoorLockCluster.UserTypeValue.UnrestrictedUser
    LockUserType.YearDaySchedule -> DoorLockCluster.UserTypeValue.YearDayScheduleUser
    LockUserType.WeekDaySchedule -> DoorLockCluster.UserTypeValue.WeekDayScheduleUser
    LockUserType.Programming -> DoorLockCluster.UserTypeValue.ProgrammingUser
    LockUserType.NonAccess -> DoorLockCluster.UserTypeValue.NonAccessUser
    LockUserType.Forced -> DoorLockCluster.UserTypeValue.ForcedUser
    LockUserType.Disposable -> DoorLockCluster.UserTypeValue.DisposableUser
    LockUserType.Expiring -> DoorLockCluster.UserTypeValue.ExpiringUser
    LockUserType.ScheduleRestricted -> DoorLockCluster.UserTypeValue.ScheduleRestrictedUser
    LockUserType.RemoteOnly -> DoorLockCluster.UserTypeValue.RemoteOnlyUser
    LockUserType.Unknown -> DoorLockCluster.UserTypeValue.UnknownValue
}

/** Null for Unknown: the rule is then left out of the request. */
fun CredentialRule.toLockCredentialRule(): DoorLockCluster.CredentialRuleValue? = when (this) {
    CredentialRule.Single -> DoorLockCluster.CredentialRuleValue.Single
    CredentialRule.Dual -> DoorLockCluster.CredentialRuleValue.Dual
    CredentialRule.Triple -> DoorLockCluster.CredentialRuleValue.Tri
    CredentialRule.Unknown -> null
}

/** The cluster knows PIN, RFID, fingerprint and face credentials only. */
fun CredentialType.toCredentialTypeEnum(): DoorLockCluster.CredentialTypeValue = when (this) {
    CredentialType.Pin -> DoorLockCluster.CredentialTypeValue.Pin
    CredentialType.Rfid -> DoorLockCluster.CredentialTypeValue.Rfid
    CredentialType.Fingerprint -> DoorLockCluster.CredentialTypeValue.Fingerprint
    CredentialType.Face -> DoorLockCluster.CredentialTypeValue.Face
    else -> throw UnsupportedDeviceCommandException("Credential type $this is not supported over Matter")
}

fun Set<DayOfWeek>.toWeekdaysValue(): DoorLockCluster.DaysMaskMap = DoorLockCluster.DaysMaskMap(
    sunday = DayOfWeek.SUNDAY in this,
    monday = DayOfWeek.MONDAY in this,
    tuesday = DayOfWeek.TUESDAY in this,
    wednesday = DayOfWeek.WEDNESDAY in this,
    thursday = DayOfWeek.THURSDAY in this,
    friday = DayOfWeek.FRIDAY in this,
    saturday = DayOfWeek.SATURDAY in this,
)

/** Matter's user and credential indexes are 16-bit, its schedule indexes 8-bit. */
fun Int.toLockUserSlot(): UShort = toUShort()

fun Int.toLockCredentialSlot(): UShort = toUShort()

fun Int.toLockScheduleSlot(): UByte = toUByte()
