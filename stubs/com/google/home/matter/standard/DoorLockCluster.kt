// Stand-in for the Google Home APIs' Matter Door Lock cluster (com.google.home, which no registry
// serves): the cluster's enumerations and day mask that the app's Matter lock code maps its own
// models to, with the constants the app names, in the Matter specification's order.
package com.google.home.matter.standard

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
}
