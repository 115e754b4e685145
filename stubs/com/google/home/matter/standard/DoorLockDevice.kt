// Stand-in for the Google Home APIs' Matter door lock device type and its Door Lock trait
// (com.google.home, which no registry serves): the trait the device hands out and the user change
// event that the app maps to its own notification.
package com.google.home.matter.standard

import com.google.home.DeviceType
import com.google.home.Trait
import com.google.home.matter.standard.DoorLockCluster.DataOperationTypeEnum
import com.google.home.matter.standard.DoorLockCluster.UserDataType
import unnamed.UnsignedByte
import unnamed.UnsignedShort

class DoorLockDevice(val standardTraits: StandardTraits) : DeviceType {
    class StandardTraits(val doorLock: DoorLock?)
}

/** The Door Lock trait of a door lock device. */
interface DoorLock : Trait {
    /** A user or a credential of the lock was added, changed or cleared. */
    class UserChange(
        private val operation: DataOperationTypeEnum?,
        private val mfgCode: UnsignedShort?,
        private val dataType: UserDataType?,
        private val userIndex: UnsignedShort?,
        private val keyIndex: UnsignedByte?,
    ) {
        fun operation() = operation

        fun mfgCode() = mfgCode

        fun dataType() = dataType

        fun userIndex() = userIndex

        fun keyIndex() = keyIndex
    }
}
