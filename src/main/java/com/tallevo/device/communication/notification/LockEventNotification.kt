/*
 * Models a lock notification as an optional typed event plus the raw JSON object it came from, on
 * top of BaseEvent. LockEvent is a sealed hierarchy with one subclass per payload shape. Their
 * @SerializedName annotations map JSON keys to Kotlin properties for Gson, so timeStamp fills
 * timestamp. Because the hierarchy is sealed, an exhaustive when over LockEvent must handle every
 * subclass.
 */
package com.tallevo.device.communication.notification

import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import com.tallevo.foundation.gson.SafeEnumDeserializer
import unnamed.BaseEvent

/**
 * event is nullable but eventJson is not, so the raw fields stay available even when no typed
 * event is present.
 */
data class LockEventNotification(
    val event: LockEvent?,
    val eventJson: JsonObject,
) : BaseEvent() {
    sealed class LockEvent {
        /**
         * Two JSON keys differ from the property names here: currentLockState fills lockState and
         * timeStamp fills timestamp.
         */
        data class LockOperation(
            val opCode: String,
            val error: Int,
            @SerializedName("currentLockState")
            val lockState: LockState,
            val keySlot: Int,
            val batteryLevel: Int,
            val batteryLevelPercent: Int,
            val temperature: Int,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * KeypadOpen, KeypadClose and KeypadWrongCode have identical fields, so only the subclass
         * tells them apart.
         */
        data class KeypadOpen(
            val keycode: String,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadClose(
            val keycode: String,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadWrongCode(
            val keycode: String,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class KeypadInfo(
            val batteryLevel: Int,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * Unlike the other payloads, this one carries no timestamp.
         */
        data class GetLogError(
            val error: Int
        ) : LockEvent()

        data class DoorStateChanged(
            @SerializedName("currentDoorState")
            val doorState: DoorState,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * The operation type is fully qualified because the sibling LockOperation class would
         * otherwise shadow the model type of the same name. The three nullable fields let this
         * payload exist without a credential type, user slot or fabric index.
         */
        data class LockOperationBlame(
            @SerializedName("opType")
            val operation: com.tallevo.device.communication.model.LockOperation,
            @SerializedName("opStatus")
            val status: String,
            @SerializedName("opSource")
            val source: Source,
            @SerializedName("opLockCredTypes")
            val credentialTypes: String?,
            val userSlot: Int?,
            val fabricIndex: Int?,
            @SerializedName("timeStamp")
            val timestamp: Long
        ) : LockEvent() {
            // Sends Source parsing through Deserializer rather than Gson's default enum handling.
            @JsonAdapter(Source.Deserializer::class)
            enum class Source {
                Unknown,

                /**
                 * Wire values differ from the constant names: "Ble" yields Bluetooth and
                 * "Lock_Button" yields LockButton. Renaming a constant is therefore harmless, but
                 * editing a SerializedName string changes which input matches.
                 */
                @SerializedName("Ble")
                Bluetooth,

                @SerializedName("Keypad")
                Keypad,

                @SerializedName("Lock_Button")
                LockButton,

                @SerializedName("Autorelock")
                Autorelock,

                @SerializedName("Manual")
                Manual,

                @SerializedName("Matter")
                Matter,

                @SerializedName("Zwave")
                ZWave;

                // Falls back to Unknown for unrecognised values
                object Deserializer : SafeEnumDeserializer<Source>(Unknown)
            }
        }

        data class MatterEventRegistration(
            @SerializedName("registration_status")
            val registrationStatus: String,
            @SerializedName("timeStamp")
            val timestamp: Long
        ) : LockEvent()

        /**
         * Has the same fields as MatterEventFabricRemoved, so only the class says whether a fabric
         * was added or removed.
         */
        data class MatterEventFabricAdded(
            @SerializedName("fabric_index") val fabricIndex: Int,
            @SerializedName("fabric_vendor_id") val fabricVendorId: Int,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        data class MatterEventFabricRemoved(
            @SerializedName("fabric_index") val fabricIndex: Int,
            @SerializedName("fabric_vendor_id") val fabricVendorId: Int,
            @SerializedName("timeStamp")
            val timestamp: Long,
        ) : LockEvent()

        /**
         * Has no fields, so as a data object it is a single instance with a generated toString.
         */
        data object Unsupported : LockEvent()
    }
}
