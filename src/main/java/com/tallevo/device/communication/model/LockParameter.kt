/*
 * Models lock configuration parameters as a sealed hierarchy in which each subtype turns its typed
 * setting into the single Int exposed as value. Each concrete parameter has a companion Key that
 * binds a request name and a response name to its type, and KEYS gathers those keys once, on first
 * use. Gson builds most subtypes by mapping a JSON "value" member onto the typed property.
 * AutoLockSettings instead decodes the raw Int through Key.fromValue, which reverses its packed
 * encoding. A parameter with no typed subtype can be carried as Unknown, with its name and raw
 * number.
 */
package com.tallevo.device.communication.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Type
import unnamed.TimerMode
import unnamed.TypeReferenceHolder
import unnamed.booleanToInt

sealed class LockParameter {

    /**
     * Integer form of the parameter; it is internal here, though Unknown widens it to public.
     */
    internal abstract val value: Int

    // An on/off parameter: its value is 1 when enabled, else 0.
    abstract class BooleanLockParameter : LockParameter() {
        abstract val enabled: Boolean
        override val value: Int
            get() = enabled.booleanToInt()
    }

    /**
     * param is the name used when sending; responseParam defaults to the same string, and only the
     * two extent-angle keys give a different one.
     */
    sealed class ParameterKey<T : LockParameter>(val param: String, val responseParam: String = param) : TypeReferenceHolder<T>()

    companion object {
        /**
         * Built by lazy, so the key set is computed once, on first access, and then reused.
         */
        val KEYS: Set<ParameterKey<out LockParameter>> by lazy { ParameterKey::class.lockParameterKeys() }
    }

    /**
     * Holds a parameter name with its raw Int, for use where no typed subtype applies.
     */
    data class Unknown(val param: String, public override val value: Int) : LockParameter()

    /**
     * The adapter builds instances through the constructor, so the init checks below also apply to
     * parsed JSON.
     */
    @JsonAdapter(AutoLockSettings.Deserializer::class)
    data class AutoLockSettings(
        val autoLockType: TimerMode,
        val delaySeconds: Int
    ) : LockParameter() {
        // Timed mode sends the delay in both 16-bit halves
        override val value: Int
            get() = when (autoLockType) {
                TimerMode.Off -> 0
                TimerMode.Instant -> delaySeconds
                // Example: Timed with 30 gives 30 or 1966080, that is 0x001E001E = 1966110, while
                // Instant with 30 gives plain 30 and leaves the upper half zero.
                TimerMode.Timed -> delaySeconds or (delaySeconds shl 16)
            }

        /**
         * Off needs a zero delay, and the other modes need 1..0xFFFE. That range fits the delay in
         * 16 bits, so the Timed packing and the upper-half test in fromValue stay unambiguous. A
         * breach throws IllegalArgumentException.
         */
        init {
            if (autoLockType == TimerMode.Off) {
                require(delaySeconds == 0) { "delaySeconds must be 0 when OFF" }
            } else {
                require(delaySeconds in 1..0xFFFE) { "delaySeconds is out of range" }
            }
        }

        object Deserializer : JsonDeserializer<AutoLockSettings> {
            override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): AutoLockSettings {
                // Only the "value" member is read. JSON that is not an object, or that lacks the
                // member, throws before fromValue runs.
                return Key.fromValue(json.asJsonObject.get("value").asInt)
            }
        }

        companion object Key : ParameterKey<AutoLockSettings>("RELOCK_SEC") {
            // A non-zero upper half marks a timed delay
            fun fromValue(value: Int): AutoLockSettings {
                // Zero is tested first, so the Instant branch never receives a zero delay.
                return if (value == 0) {
                    AutoLockSettings(TimerMode.Off, 0)
                } else if ((value shr 16 and 0xFFFF) > 0) {
                    // Only the upper half is kept, so 0x001E001E yields Timed with 30 whatever the
                    // lower half holds.
                    AutoLockSettings(TimerMode.Timed, value shr 16 and 0xFFFF)
                } else {
                    // With a zero upper half, the whole value becomes the Instant delay; 0xFFFF
                    // lands here and then fails the init range check.
                    AutoLockSettings(TimerMode.Instant, value)
                }
            }
        }
    }

    data class Orientation(
        @SerializedName("value") val orientation: LockOrientation
    ) : LockParameter() {
        /**
         * The orientation's code is what gets sent; DoorPositionSensor and HomeKitAdvertising
         * follow the same pattern.
         */
        override val value: Int
            get() = orientation.code

        companion object Key : ParameterKey<Orientation>("ORIENTATION")
    }

    data class BleInactivityTimeout(
        @SerializedName("value") val timeout: Int
    ) : LockParameter() {
        override val value: Int
            get() = timeout

        companion object Key : ParameterKey<BleInactivityTimeout>("BLE_INACTIVITY_TIMEOUT")
    }

    data class ZeroReferenceAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        /**
         * The angle is passed through unchanged, as are the other single-Int parameters in this
         * class.
         */
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<ZeroReferenceAngle>("ZERO_ANGLE_REFERENCE")
    }

    data class UnlockedAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<UnlockedAngle>("UNLOCKED_ANGLE")
    }

    data class UnlatchedAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<UnlatchedAngle>("UNLATCHED_ANGLE")
    }

    data class LockedAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<LockedAngle>("LOCKED_ANGLE")
    }

    data class CounterclockwiseStallAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<CounterclockwiseStallAngle>("STALL_POSITION_CCW")
    }

    data class ClockwiseStallAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<ClockwiseStallAngle>("STALL_POSITION_CW")
    }

    data class CounterclockwiseExtentAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        /**
         * Here the response name is a separate string from the request name, unlike the keys that
         * use the default.
         */
        companion object Key : ParameterKey<CounterclockwiseExtentAngle>("TARGET_POSITION_CCW", "MOTOR_CW_EXTENT")
    }

    data class ClockwiseExtentAngle(
        @SerializedName("value") val angle: Int
    ) : LockParameter() {
        override val value: Int
            get() = angle

        companion object Key : ParameterKey<ClockwiseExtentAngle>("TARGET_POSITION_CW", "MOTOR_CCW_EXTENT")
    }

    data class HomeKitPairingState(
        @SerializedName("value") val paired: Boolean
    ) : LockParameter() {
        /**
         * Uses the same 1/0 mapping as BooleanLockParameter, but applies it directly to the paired
         * property.
         */
        override val value: Int
            get() = paired.booleanToInt()

        companion object Key : ParameterKey<HomeKitPairingState>("HOMEKIT_PAIRING_STATE")
    }

    data class LatchSupport(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<LatchSupport>("LATCH_SUPPORTED")
    }

    data class DoorPositionSensor(
        @SerializedName("value") val mode: DoorPositionSensorMode
    ) : LockParameter() {
        override val value: Int
            get() = mode.code

        companion object Key : ParameterKey<DoorPositionSensor>("DPS_SENSOR")
    }

    data class LatchPullTime(
        @SerializedName("value") val pullTimeSeconds: Int
    ) : LockParameter() {
        override val value: Int
            get() = pullTimeSeconds

        companion object Key : ParameterKey<LatchPullTime>("LATCH_PULL_TIME")
    }

    data class HomeKitAdvertising(
        @SerializedName("value") val mode: HomeKitAdvertisingMode
    ) : LockParameter() {
        override val value: Int
            get() = mode.code

        companion object Key : ParameterKey<HomeKitAdvertising>("HOMEKIT_ADVT_ENABLED")
    }

    data class SoundEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<SoundEnabled>("AUDIO_ENABLED")
    }

    data class ShabbatModeEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<ShabbatModeEnabled>("SHABBAT_MODE_ENABLED")
    }

    data class ZWaveEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<ZWaveEnabled>("ZWAVE_ENABLED")
    }

    data class KeyUnlockEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<KeyUnlockEnabled>("ENABLE_KEY_UNLOCK")
    }

    data class KeyBacklightEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        companion object Key : ParameterKey<KeyBacklightEnabled>("ENABLE_KEY_BACKLIGHT")
    }

    data class KeyOneTouchLockEnabled(
        @SerializedName("value") override val enabled: Boolean
    ) : BooleanLockParameter() {
        /**
         * Like the other on/off parameters, this one supplies only enabled and its key name; the
         * Int conversion comes from BooleanLockParameter.
         */
        companion object Key : ParameterKey<KeyOneTouchLockEnabled>("ENABLE_KEY_ONE_TOUCH")
    }
}
