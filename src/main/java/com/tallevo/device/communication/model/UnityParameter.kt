package com.tallevo.device.communication.model

import androidx.annotation.IntRange
import com.google.gson.annotations.SerializedName
import unnamed.TypeReferenceHolder
import unnamed.booleanToByte

sealed class UnityParameter {
    /**
     * Each parameter is carried as one byte; subclasses turn their typed value into that byte.
     */
    internal abstract fun getValue(): Byte

    /**
     * Controls the handing of the lock.
     * @param handing hand of lock
     */
    data class HandingLock(
        @SerializedName("value") val handing: Boolean,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<HandingLock>(34, "UNITY_PARAM_HAND_LOCK")

        override fun getValue(): Byte = handing.booleanToByte()
    }

    /**
     * Controls the light on the inside of the device.
     * @param enabled Boolean to define activation, where 'false' means deactivation
     */
    data class InsideIndicatorLight(
        @SerializedName("value") val enabled: Boolean,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<InsideIndicatorLight>(13, "UNITY_INSIDE_LED")

        override fun getValue(): Byte = enabled.booleanToByte()
    }

    /**
     * Sets the language used by the device.
     * @param language UnityLanguage to define the language of the Unity
     */
    data class Language(
        @SerializedName("value") val language: UnityLanguage,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<Language>(5, "UNITY_LANGUAGE")

        override fun getValue(): Byte = language.code
    }

    /**
     * Controls the 1-touch functionality on the device.
     * @param enabled UnityBoolean to define activation
     */
    data class OneTouchLocking(
        @SerializedName("value") private val enabled: UnityBoolean,
        val error: Int = 0
    ) : UnityParameter() {
        /**
         * Lets callers pass a plain Boolean. The UnityBoolean stays private, so only its byte is
         * visible, through getValue.
         */
        constructor(enabled: Boolean): this(UnityBoolean.fromBoolean(enabled))

        companion object Key : ParameterKey<OneTouchLocking>(11, "UNITY_ONE_TOUCH_LOCKING")

        override fun getValue(): Byte = enabled.code
    }

    /**
     * Switches the operating mode of the device.
     * @param mode UnityOperatingMode.
     */
    data class OperatingMode(
        @SerializedName("value") val mode: UnityOperatingMode,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<OperatingMode>(8, "UNITY_OPERATING_MODE")

        override fun getValue(): Byte = mode.code
    }

    /**
     * Modifies the time it takes until the device switches itself off.
     * @param seconds time between 10 and 180 notated in seconds
     */
    data class ShutdownTime(
        @SerializedName("value") @IntRange(10, 180) val seconds: Int,
        val error: Int = 0
    ) : UnityParameter() {
        /**
         * The companion is the key. Code 7 and this name identify the parameter, and the class is
         * reached through ShutdownTime.Key.
         */
        companion object Key : ParameterKey<ShutdownTime>(7, "UNITY_SHUTDOWN_TIME")

        /**
         * Int.toByte keeps the low 8 bits, so values above 127 turn negative: 180 becomes -76
         * (0xB4). Callers must keep 10..180, because the annotation is checked only by lint, not
         * at runtime.
         */
        override fun getValue(): Byte = seconds.toByte()
    }

    /**
     * Controls the volume of the device.
     * @param volume UnitySoundVolume to define the volume.
     */
    data class SoundVolume(
        @SerializedName("value") val volume: UnitySoundVolume,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<SoundVolume>(1, "UNITY_AUDIO_VOLUME")

        override fun getValue(): Byte = volume.code
    }

    /**
     * Sets the limit of wrong code entries.
     * @param limit Integer between 3 and 10
     */
    data class WrongCodeLimit(
        @SerializedName("value") @IntRange(3, 10) val limit: Int,
        val error: Int = 0
    ) : UnityParameter() {
        companion object Key : ParameterKey<WrongCodeLimit>(4, "UNITY_WRONG_CODE_LIMIT")

        /**
         * The 3..10 range is not enforced here, so out-of-range values are sent as given.
         */
        override fun getValue(): Byte = limit.toByte()
    }

    /**
     * Holds a parameter that has no key, so its raw name and byte are kept unchanged.
     */
    data class Unknown(
        val param: String,
        val value: Byte,
        val error: Int
    ) : UnityParameter() {
        override fun getValue(): Byte = value
    }

    // Identifies a parameter by its protocol code and its name
    sealed class ParameterKey<T : UnityParameter>(val code: Byte, val param: String) : TypeReferenceHolder<T>()

    companion object {
        // All known parameter keys
        val KEYS: Set<ParameterKey<out UnityParameter>> by lazy {
            // Lazy, so the scan runs once, on first access.
            ParameterKey::class.unityParameterKeys()
        }
    }
}
