// Stand-in for the Google Home APIs' Matter Door Lock cluster (com.google.home, which no registry
// serves): the cluster's enumerations and day mask that the app's Matter lock code maps its own
// models to, with the constants the app names, in the Matter specification's order; the credential
// and the answer of its add command; the events the lock reports.
package com.google.home.matter.standard

import com.google.home.Event
import unnamed.UnsignedByte
import unnamed.UnsignedShort

object DoorLockCluster {
    enum class CredentialRuleValue { Single, Dual, Tri }

    enum class CredentialTypeValue { Pin, Rfid, Fingerprint, Face }

    enum class DataOperationTypeEnum { Add, Clear, Modify, UnknownValue }

    /** What a user change event changed. */
    enum class UserDataType { ProgrammingCode, UserIndex, WeekDaySchedule, YearDaySchedule, Pin, Rfid, Fingerprint }

    enum class DoorStateValue { DoorOpen, DoorClosed, DoorJammed, DoorForcedOpen, DoorUnspecifiedError, DoorAjar, UnknownValue }

    enum class LockJamValue { LockJammed }

    enum class LockStatus { NotFullyLocked, Locked, Unlocked, Unlatched, UnknownValue }

    enum class LockAction { Lock, Unlock, Unlatch }

    enum class UserStatusValue { Available, OccupiedEnabled, OccupiedDisabled }

    enum class UserTypeValue {
        UnrestrictedUser,
        YearDayScheduleUser,
        WeekDayScheduleUser,
        ProgrammingUser,
        NonAccessUser,
        ForcedUser,
        DisposableUser,
        ExpiringUser,
        ScheduleRestrictedUser,
        RemoteOnlyUser,
        UnknownValue,
    }

    /** The days of the week a schedule applies on. */
    data class DaysMaskMap(
        val sunday: Boolean,
        val monday: Boolean,
        val tuesday: Boolean,
        val wednesday: Boolean,
        val thursday: Boolean,
        val friday: Boolean,
        val saturday: Boolean,
    )

    /** A credential of the lock: its type and its slot. */
    data class Credential(val credentialType: CredentialTypeValue, val credentialIndex: UnsignedShort)

    /** The status a Door Lock command answers with. */
    enum class Status { Success, Failure, Duplicate, Occupied, InvalidField, ResourceExhausted, NotFound }

    /** The answer to an add credential command. */
    class CredentialResponse(val status: Status, val userIndex: UnsignedShort?, val nextCredentialIndex: UnsignedShort?)

    /** Where a lock operation came from. */
    enum class OperationSource { Unspecified, Manual, ProprietaryRemote, Keypad, Auto, Button, Schedule, Remote, Rfid, Biometric, UnknownValue }

    /** Why a lock operation failed. */
    enum class OperationError { Unspecified, InvalidCredential, DisabledUserDenied, Restricted, InsufficientBattery, UnknownValue }

    /** The lock was locked, unlocked or unlatched. */
    data class LockOperationEvent(val eventName: LockAction?, val agent: OperationSource?) : Event

    /** A lock operation failed. */
    data class LockOperationErrorEvent(
        val lockOperation: LockAction?,
        val agent: OperationSource?,
        val operationError: OperationError?,
    ) : Event

    /** The lock raised an alarm, such as a jam. */
    data class LockAlarmEvent(val lockAlarm: LockJamValue?) : Event

    /** The door sensor reported a new state. */
    data class DoorStateEvent(val doorState: DoorStateValue?) : Event

    /** A user or a credential of the lock was added, changed or cleared. */
    data class UserChangeEvent(
        val eventName: DataOperationTypeEnum?,
        val dataType: UserDataType?,
        val userIndex: UnsignedShort?,
        val agent: OperationSource?,
        val fabricIndex: UnsignedByte?,
    ) : DoorLock.UserChange(eventName, userIndex, dataType, agent, fabricIndex), Event
}
