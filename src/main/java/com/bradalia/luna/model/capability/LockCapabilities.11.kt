package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.framework.Capabilities
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesInstallInstructionsModel

import java.util.ArrayList
import java.util.HashSet
import java.util.LinkedHashSet

import kotlin.jvm.functions.Function1

import unnamed.Consumer
import unnamed.ListUtils2

data class LockCapabilities(
    val universalDeviceID: String?,
    val type: Int,
    val zwave: Boolean,
    val validAccessories: Set<HardwareProfile>,
    val wifiFrequencies: List<WiFiFrequency>,
    val wrongCode: Boolean,
    val volume: List<String>,
    val supportsFingerprintCredential: Boolean,
    val supportsFingerprintOnlyAccess: Boolean,
    val supportsIntegrationMode: Boolean,
    val supportsRFIDCredential: Boolean,
    val supportsRFIDLegacy: Boolean,
    val supportsRFIDOnlyAccess: Boolean,
    val supportsRFIDWithCode: Boolean,
    val supportsSecureMode: Boolean,
    val supportsSecureModeCodeDisable: Boolean,
    val supportsSecureModeMobileControl: Boolean,
    val supportsSchedulePerUser: Boolean,
    val supportsLowBatteryAutoUnlock: Boolean,
    val supportsMasterCodeSetup: Boolean,
    val supportsMasterCodeLockSetting: Boolean,
    val supportsShabbatMode: Boolean,
    val supportsHandlePositionSensor: Boolean,
    val supportsRotation: Boolean,
    val supportsInsideDoorPinCredential: Boolean,
    val supportsWiFiDuringSetup: Boolean,
    val supportsMasterCodeOperatingMode: Boolean,
    val matter: Matter?
) : Capabilities {

    class Builder {
        var supportsFingerprintCredential = false
        var supportsFingerprintOnlyAccess = false
        var supportsHandlePositionSensor = false
        var supportsInsideDoorPinCredential = false
        var supportsIntegrationMode = false
        var supportsLowBatteryAutoUnlock = false
        var supportsMasterCodeLockSetting = false
        var supportsMasterCodeSetup = false
        var supportsRFIDCredential = false
        var supportsRFIDLegacy = false
        var supportsRFIDOnlyAccess = false
        var supportsRFIDWithCode = false
        var supportsRotation = false
        var supportsSchedulePerUser = false
        var supportsSecureMode = false
        var supportsSecureModeCodeDisable = false
        var supportsSecureModeMobileControl = false
        var supportsShabbatMode = false
        var type = 0
        var universalDeviceID: String? = null
        var wrongCode = false
        var zwave = false
        /**
         * Collections start empty rather than null. type starts at 0 and universalDeviceID at
         * null.
         */
        var validAccessories: Set<HardwareProfile> = HashSet()
        var wifiFrequencies: List<WiFiFrequency> = ListUtils2.emptyList()
        var volume: MutableList<String> = ArrayList()
        /**
         * Unlike every other flag, these two default to true, so a Builder left untouched reports
         * both as supported.
         */
        var supportsWiFiDuringSetup = true
        var supportsMasterCodeOperatingMode = true

        /**
         * Runs the consumer on this builder and returns the same builder for chaining. Any
         * exception the consumer throws propagates to the caller.
         */
        @Throws(Exception::class)
        fun with(builderFunction: Consumer<Builder>): Builder =
            apply { builderFunction.accept(this) }

        /**
         * This overload accepts Kotlin lambdas, with the same chaining as the Consumer form.
         */
        fun with(builderFunction: Function1<in Builder, Unit>): Builder =
            apply { builderFunction.invoke(this) }
    }

    @Suppress("ComplexCondition", "CyclomaticComplexMethod")
    class Creator : Parcelable.Creator<LockCapabilities> {
        /**
         * Every slot of the returned array starts as null.
         */
        override fun newArray(size: Int): Array<LockCapabilities?> {
            return arrayOfNulls(size)
        }

        // Values are read back in the same order in which they were written
        override fun createFromParcel(parcel: Parcel): LockCapabilities {
            // Each value takes a fixed slot in the parcel. A boolean is an int where any nonzero
            // value means true. A nullable value is preceded by an int flag, and 0 means null with
            // nothing else following. Moving or dropping one read shifts every later read.
            return LockCapabilities(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run {
                    // Read only when the preceding flag is nonzero: a count, then that many enum
                    // names. valueOf throws IllegalArgumentException on a name the enum lacks, and
                    // !! throws on a null string.
                    val length = parcel.readInt()
                    // LinkedHashSet keeps the written order. A repeated name collapses into one
                    // entry, so the set can end up smaller than the count.
                    LinkedHashSet<AutoLockCapability>(length).apply {
                        (0 until length).forEach { add(AutoLockCapability.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                run {
                    val size = parcel.readInt()
                    ArrayList<Parcelable?>(size).apply {
                        (0 until size).forEach {
                            // The class loader of LockCapabilities resolves each element's class.
                            // A null element is still added, so the list always holds exactly size
                            // entries.
                            add(parcel.readParcelable<Parcelable>(LockCapabilities::class.java.classLoader))
                        }
                    }
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                run {
                    // Two sets follow back to back, each prefixed by its own count. A count of 0
                    // gives an empty set, not null, because these sets carry no presence flag.
                    val length = parcel.readInt()
                    LinkedHashSet<HardwareProfile>(length).apply {
                        (0 until length).forEach { add(HardwareProfile.valueOf(parcel.readString()!!)) }
                    }
                },
                run {
                    val length = parcel.readInt()
                    LinkedHashSet<HardwareProfile>(length).apply {
                        (0 until length).forEach { add(HardwareProfile.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else LockCapabilitiesInstallInstructionsModel.CREATOR.createFromParcel(
                    parcel
                ),
                parcel.readInt() != 0,
                run {
                    // Unlike the sets, this list keeps repeated frequencies in the order they were
                    // written.
                    val size = parcel.readInt()
                    ArrayList<WiFiFrequency>(size).also { wiFiList ->
                        (0 until size).forEach { wiFiList.add(WiFiFrequency.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readString(),
                if (parcel.readInt() == 0) null else LockPositionDetection.valueOf(parcel.readString()!!),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                run {
                    val length = parcel.readInt()
                    LinkedHashSet<SupportedHostLockProtocol>(length).apply {
                        (0 until length).forEach { add(SupportedHostLockProtocol.valueOf(parcel.readString()!!)) }
                    }
                },
                run {
                    val size = parcel.readInt()
                    ArrayList<HostLockOpModes>(size).apply {
                        (0 until size).forEach { add(HostLockOpModes.valueOf(parcel.readString()!!)) }
                    }
                },
                if (parcel.readInt() == 0) null else DoorAjarTiming.CREATOR.createFromParcel(parcel),
                run {
                    val size = parcel.readInt()
                    ArrayList<Parcelable?>(size).apply {
                        (0 until size).forEach {
                            add(parcel.readParcelable<Parcelable>(LockCapabilities::class.java.classLoader))
                        }
                    }
                },
                if (parcel.readInt() == 0) null else HostHardwareLockInfo.CREATOR.createFromParcel(parcel),
                run {
                    // Each language model's creator consumes its own fields from the parcel, so it
                    // must read exactly as many values as were written for it.
                    val size = parcel.readInt()
                    ArrayList<SupportedLockLanguagesModel>(size).also { languageList ->
                        (0 until size).forEach {
                            languageList.add(
                                SupportedLockLanguagesModel.CREATOR.createFromParcel(
                                    parcel
                                )
                            )
                        }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else run {
                    // This uses the same flag, count and names layout as the auto-lock set above.
                    // A zero flag gives null rather than an empty set.
                    val length = parcel.readInt()
                    LinkedHashSet<AutoCloseCapability>(length).apply {
                        (0 until length).forEach { add(AutoCloseCapability.valueOf(parcel.readString()!!)) }
                    }
                },
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.createStringArrayList(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) {
                    // The Matter creator reads its own fields only when the flag is nonzero.
                    // Otherwise no bytes are consumed for it.
                    null
                } else Matter.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) {
                    null
                } else AccessControlV2.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt()
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LockCapabilities> = Creator()
    }
}
