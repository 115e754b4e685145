// Stand-in for the Google Home APIs' Matter door lock device type and its Door Lock trait
// (com.google.home, which no registry serves). Google Home is a host service and is not rebuilt
// here: the stand-in's client holds no devices, so nothing implements the trait; it declares the
// members the app's Matter lock code calls: the device's connectivity, the lock and door states
// and events it reports, and the Door Lock cluster commands (Matter specification names).
package com.google.home.matter.standard

import com.google.home.DeviceMetadata
import com.google.home.DeviceType
import com.google.home.FactoryRegistry
import com.google.home.FactoryWrapper
import com.google.home.Event
import com.google.home.Trait
import com.google.home.TraitFactory
import com.google.home.TypeFactory
import com.google.home.matter.standard.DoorLockCluster.CredentialRuleValue
import com.google.home.matter.standard.DoorLockCluster.DataOperationTypeEnum
import com.google.home.matter.standard.DoorLockCluster.DaysMaskMap
import com.google.home.matter.standard.DoorLockCluster.UserDataType
import com.google.home.matter.standard.DoorLockCluster.UserStatusValue
import com.google.home.matter.standard.DoorLockCluster.UserTypeValue
import kotlinx.coroutines.flow.Flow
import unnamed.UnsignedByte
import unnamed.UnsignedInt
import unnamed.UnsignedShort

class DoorLockDevice(
    val standardTraits: StandardTraits,
    /** How Google Home reaches the device. */
    val metadata: DeviceMetadata = DeviceMetadata(null),
) : DeviceType {
    class StandardTraits(val doorLock: DoorLock?)

    /** Matter device type 0x000A (Door Lock). */
    companion object : FactoryWrapper<DoorLockDevice>(TypeFactory("matter.types.000a"))
}

/** The Door Lock trait of a door lock device. */
interface DoorLock : Trait {
    /** Matter cluster 0x0101 (Door Lock). */
    companion object : FactoryRegistry<DoorLock>(TraitFactory("matter.clusters.0101", emptyMap()))

    /** The lock's state as last reported, null while unknown. */
    val lockState: DoorLockCluster.LockStatus?

    /** The door's state as last reported, null while unknown or without a door sensor. */
    val doorState: DoorLockCluster.DoorStateValue?

    /** The events the lock reports (the DoorLockCluster events). */
    val events: Flow<Event>

    /** Locks the door; [args] sets the optional PIN. */
    suspend fun lockDoor(args: PinArgs.() -> Unit = {})

    /** Unlocks the door; [args] sets the optional PIN. */
    suspend fun unlockDoor(args: PinArgs.() -> Unit = {})

    suspend fun setUser(
        operation: DataOperationTypeEnum,
        userIndex: UnsignedShort,
        userName: String?,
        userUniqueId: String?,
        userStatus: UserStatusValue?,
        userType: UserTypeValue?,
        credentialRule: CredentialRuleValue?,
    )

    suspend fun clearUser(userIndex: UnsignedShort)

    suspend fun addCredential(
        operation: DataOperationTypeEnum,
        credential: DoorLockCluster.Credential,
        credentialData: ByteArray,
        userIndex: UnsignedShort?,
        userStatus: UserStatusValue?,
        userType: UserTypeValue?,
    ): DoorLockCluster.CredentialResponse

    suspend fun deleteCredential(credential: DoorLockCluster.Credential)

    suspend fun setWeekDaySchedule(
        weekDayIndex: UnsignedByte,
        userIndex: UnsignedShort,
        days: DaysMaskMap,
        startHour: UByte,
        startMinute: UByte,
        endHour: UByte,
        endMinute: UByte,
    )

    suspend fun clearWeekDaySchedule(weekDayIndex: UnsignedByte, userIndex: UnsignedShort)

    /** [localStartTime] and [localEndTime] are seconds since 2000-01-01 (Matter's epoch). */
    suspend fun setYearDaySchedule(
        yearDayIndex: UnsignedByte,
        userIndex: UnsignedShort,
        localStartTime: UnsignedInt,
        localEndTime: UnsignedInt,
    )

    suspend fun clearYearDaySchedule(yearDayIndex: UnsignedByte, userIndex: UnsignedShort)

    /** Runs the trait client's pending work (the first commit's SDK copy: MatterTraitBase.execute). */
    suspend fun execute()

    /** The optional arguments of lockDoor / unlockDoor. */
    class PinArgs {
        var pinCode: ByteArray? = null
    }

    /**
     * A user or a credential of the lock was added, changed or cleared. The first commit's mapper
     * (EnumMappers.toUserChangeNotification) reads the changed user's index as mfgCode(), the
     * operation's source as userIndex() and the fabric as keyIndex().
     */
    open class UserChange(
        private val operation: DataOperationTypeEnum?,
        private val changedUserIndex: UnsignedShort?,
        private val dataType: UserDataType?,
        private val source: Any?,
        private val fabricIndex: UnsignedByte?,
    ) {
        fun operation() = operation

        fun mfgCode() = changedUserIndex

        fun dataType() = dataType

        fun userIndex() = source

        fun keyIndex() = fabricIndex
    }
}
