package com.tallevo.device.communication.notification

import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.BaseEvent
import unnamed.ib9
import unnamed.j99
import unnamed.rlf

/**
 * event is nullable, so callers must handle a notification with no LockEvent; eventJson is present
 * either way.
 */
data class LockEventNotification(
    val event: LockEvent?,
    val eventJson: ib9,
) : BaseEvent() {
    /**
     * Sealed, so a when over LockEvent must list every subtype, Unsupported included, or use an
     * else branch.
     */
    sealed class LockEvent {
        data class LockOperation(
            val opCode: String,
            val error: Int,
            @rlf("currentLockState")
            val lockState: LockState,
            val keySlot: Int,
            val batteryLevel: Int,
            val batteryLevelPercent: Int,
            val temperature: Int,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadOpen(
            val keycode: String,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadClose(
            val keycode: String,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadWrongCode(
            val keycode: String,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadInfo(
            val batteryLevel: Int,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class GetLogError(
            val error: Int
        ) : LockEvent()

        data class DoorStateChanged(
            @rlf("currentDoorState")
            val doorState: DoorState,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * credentialTypes, userSlot and fabricIndex are nullable and may be absent; every other
         * field is required.
         */
        data class LockOperationBlame(
            @rlf("opType")
            val operation: com.tallevo.device.communication.model.LockOperation,
            @rlf("opStatus")
            val status: String,
            @rlf("opSource")
            val source: Source,
            @rlf("opLockCredTypes")
            val credentialTypes: String?,
            val userSlot: Int?,
            val fabricIndex: Int?,
            @rlf("timeStamp")
            val timestamp: Long
        ) : LockEvent() {
            @j99(Source.Deserializer::class)
            enum class Source {
                /**
                 * Unknown has no wire-name annotation, unlike the other constants, and is the
                 * value the Deserializer supplies for unrecognised input.
                 */
                Unknown,

                @rlf("Ble")
                Bluetooth,

                @rlf("Keypad")
                Keypad,

                @rlf("Lock_Button")
                LockButton,

                @rlf("Autorelock")
                Autorelock,

                @rlf("Manual")
                Manual,

                @rlf("Matter")
                Matter,

                @rlf("Zwave")
                ZWave;

                // Falls back to Unknown for unrecognised values
                object Deserializer : SafeEnumDeserializer<Source>(Unknown)
            }
        }

        data class MatterEventRegistration(
            @rlf("registration_status")
            val registrationStatus: String,
            @rlf("timeStamp")
            val timestamp: Long
        ) : LockEvent()

        data class MatterEventFabricAdded(
            @rlf("fabric_index") val fabricIndex: Int,
            @rlf("fabric_vendor_id") val fabricVendorId: Int,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * Same fields as MatterEventFabricAdded; only the type tells added from removed.
         */
        data class MatterEventFabricRemoved(
            @rlf("fabric_index") val fabricIndex: Int,
            @rlf("fabric_vendor_id") val fabricVendorId: Int,
            @rlf("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * Carries no fields, so the payload details are only reachable through eventJson on the
         * enclosing notification.
         */
        data object Unsupported : LockEvent()
    }
}
