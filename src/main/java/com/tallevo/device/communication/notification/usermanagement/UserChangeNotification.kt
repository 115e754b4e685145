/*
 * Describes a change to a lock user as a BaseEvent value: the operation, the affected slot, the
 * kind of data changed and where the change came from. Companion extension functions translate
 * Matter DoorLockCluster user data types and data operation types, as well as the app's
 * ScheduleKind, into the nested Operation and DataType enums. Code building this event from
 * cluster values therefore maps them through these functions first. Equality and hashing use all
 * five fields.
 */
package com.tallevo.device.communication.notification.usermanagement

import unnamed.BaseEvent
import com.google.home.matter.standard.DoorLockCluster as DeviceStates
import unnamed.OperationType
import unnamed.ScheduleKind

class UserChangeNotification(
    val operation: Operation,
    val userSlot: Int,
    val dataType: DataType?,
    private val operationSource: Any?,
    private val fabricIndex: Int?,
) : BaseEvent() {

    @Suppress("unused")
    enum class Operation(internal val commandOperation: OperationType? = null) {
        Unknown,
        Create(OperationType.Create),
        Modify(OperationType.Modify),
        Clear,
    }

    /**
     * Unknown stands for any cluster user data type that toDataType below does not match.
     */
    enum class DataType {
        Unknown,
        ProgrammingCode,
        UserIndex,
        WeekDaySchedule,
        YearDaySchedule,
        Pin,
        Rfid,
        Fingerprint,
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UserChangeNotification) return false

        if (operation != other.operation)
            return false
        if (userSlot != other.userSlot)
            return false
        if (dataType != other.dataType)
            return false
        // operationSource is typed Any?, so this check relies on whatever equals the stored object
        // defines.
        if (operationSource != other.operationSource)
            return false
        if (fabricIndex != other.fabricIndex)
            return false

        return true
    }

    override fun hashCode(): Int {
        var result = operation.hashCode()
        result = 31 * result + userSlot
        result = 31 * result + (dataType?.hashCode() ?: 0)
        result = 31 * result + (operationSource?.hashCode() ?: 0)
        // A null dataType, operationSource or fabricIndex each add 0 to the hash.
        result = 31 * result + (fabricIndex ?: 0)
        return result
    }

    override fun toString(): String {
        return "UserChangeNotification(operation=$operation, userSlot=$userSlot, dataType=$dataType, operationSource=$operationSource, fabricIndex=$fabricIndex)"
    }

    companion object {
        /**
         * Any cluster value not matched above falls through to DataType.Unknown instead of
         * throwing.
         */
        fun DeviceStates.UserDataType.toDataType(): DataType {
            return when (this) {
                DeviceStates.UserDataType.UserIndex -> DataType.UserIndex
                DeviceStates.UserDataType.ProgrammingCode -> DataType.ProgrammingCode
                DeviceStates.UserDataType.WeekDaySchedule -> DataType.WeekDaySchedule
                DeviceStates.UserDataType.YearDaySchedule -> DataType.YearDaySchedule
                DeviceStates.UserDataType.Pin -> DataType.Pin
                DeviceStates.UserDataType.Rfid -> DataType.Rfid
                DeviceStates.UserDataType.Fingerprint -> DataType.Fingerprint
                else -> DataType.Unknown
            }
        }

        /**
         * Cluster Add becomes Create, and UnknownValue becomes Unknown. With no else branch, this
         * when expression must list every constant of the enum.
         */
        fun DeviceStates.DataOperationTypeEnum.toOperation(): Operation {
            return when (this) {
                DeviceStates.DataOperationTypeEnum.Add -> Operation.Create
                DeviceStates.DataOperationTypeEnum.Modify -> Operation.Modify
                DeviceStates.DataOperationTypeEnum.Clear -> Operation.Clear
                DeviceStates.DataOperationTypeEnum.UnknownValue -> Operation.Unknown
            }
        }

        /**
         * Maps each ScheduleKind to its schedule DataType, so only WeekDaySchedule or
         * YearDaySchedule can result.
         */
        fun ScheduleKind.scheduleKindToDataType(): DataType {
            return when (this) {
                ScheduleKind.WeekDay -> DataType.WeekDaySchedule
                ScheduleKind.YearDay -> DataType.YearDaySchedule
            }
        }
    }
}
