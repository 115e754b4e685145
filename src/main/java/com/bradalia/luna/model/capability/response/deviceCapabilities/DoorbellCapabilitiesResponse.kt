/*
 * Holds one doorbell's capability flags and settings, filled from JSON by Gson through the
 * @SerializedName keys, and carries them between Android components as a Parcelable. writeToParcel
 * flattens every property in declaration order, and CREATOR.createFromParcel rebuilds an instance
 * by reading the same values in the same order. A Parcel stores no field names, so any field that
 * is added, removed or moved needs matching edits in both methods. The nested videoFormatOptions
 * list is written and read through VideoFormatOptions' own Parcelable methods.
 */
package com.bradalia.luna.model.capability.response.deviceCapabilities

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.model.capability.response.CapabilitiesResponse
import com.google.gson.annotations.SerializedName


/**
 * Only hasDock and videoFormatOptions have defaults, and those apply only when a Kotlin caller
 * leaves the argument out; createFromParcel always passes every argument.
 */
data class DoorbellCapabilitiesResponse(

    @SerializedName("setupIP")
    val setupIP: String?,

    @SerializedName("hasDock")
    val hasDock: Boolean = false,

    @SerializedName("hasFloodlight")
    val hasFloodlight: Boolean,

    @SerializedName("canDisableWiredChime")
    val canDisableWiredChime : Boolean,

    @SerializedName("supportsPowerModes")
    val supportsPowerModes : Boolean,

    @SerializedName("supportsImageQualityAdjustment")
    val supportsImageQualityAdjustment : Boolean,

    @SerializedName("hasIntegratedBridge")
    val hasIntegratedBridge : Boolean,

    @SerializedName("supportsAugustChime")
    val supportsAugustChime : Boolean,

    @SerializedName("videoAspectRatio")
    val videoAspectRatio : String?,

    @SerializedName("videoFormatOptions")
    val videoFormatOptions : List<VideoFormatOptions>? = listOf(),

    @SerializedName("batteryPoweredOnly")
    val batteryPoweredOnly : Boolean,

    @SerializedName("hasReplaceableFaceplate")
    val hasReplaceableFaceplate : Boolean,

    @SerializedName("motionSensitivityBounds")
    val motionSensitivityBounds : String?,

    @SerializedName("minVoltage")
    val minVoltage : Int,

    @SerializedName("resetPatternType")
    val resetPatternType : Int,

    @SerializedName("installationInstructionsUrl")
    val installationInstructionsUrl : String?,

    @SerializedName("troubleshootingUrl")
    val troubleshootingUrl : String?,

    @SerializedName("type")
    val type : String?,

    @SerializedName("supportsWAC")
    val supportsWAC : Boolean,

    @SerializedName("aiModule")
    val aiModule : Boolean,

    @SerializedName("hasClientCertificate")
    val hasClientCertificate : Boolean,

    @SerializedName("localStorage")
    val localStorage : Boolean,

    @SerializedName("marsAuthMechanism")
    val marsAuthMechanism : String?,

    @SerializedName("ringButton")
    val ringButton : Boolean,

    @SerializedName("softAPVersion")
    val softAPVersion : Int,

    @SerializedName("tcpKeepAlive")
    val tcpKeepAlive : Boolean,


    ) : CapabilitiesResponse(),
    Parcelable {

    // Writes strings with writeString, which accepts null, and writes Int fields raw with no
    // presence marker.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.setupIP)
        // Booleans go out as ints, 1 for true and 0 for false, and the reader treats any non-zero
        // value as true.
        dest.writeInt(if (this.hasDock) 1 else 0)
        dest.writeInt(if (this.hasFloodlight) 1 else 0)
        dest.writeInt(if (this.canDisableWiredChime) 1 else 0)
        dest.writeInt(if (this.supportsPowerModes) 1 else 0)
        dest.writeInt(if (this.supportsImageQualityAdjustment) 1 else 0)
        dest.writeInt(if (this.hasIntegratedBridge) 1 else 0)
        dest.writeInt(if (this.supportsAugustChime) 1 else 0)
        dest.writeString(this.videoAspectRatio)
        // A leading flag marks whether the list is present
        dest.let {
            // A null list and an empty list differ in the parcel: null writes only 0, while an
            // empty list writes 1 and then a size of 0, so reading it back gives an empty
            // ArrayList rather than null. For example, two options write 1, 2 and then the fields
            // of each option.
            if (videoFormatOptions == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(videoFormatOptions.size)
                videoFormatOptions.forEach {
                    // Each option writes its fields inline with no per-item marker, so
                    // VideoFormatOptions.CREATOR must consume exactly what this call writes.
                    it.writeToParcel(dest, flags)
                }
            }
        }

        dest.writeInt(if (this.batteryPoweredOnly) 1 else 0)
        dest.writeInt(if (this.hasReplaceableFaceplate) 1 else 0)
        dest.writeString(this.motionSensitivityBounds)
        dest.writeInt(this.minVoltage)
        dest.writeInt(this.resetPatternType)
        dest.writeString(this.installationInstructionsUrl)
        dest.writeString(this.troubleshootingUrl)
        dest.writeString(this.type)

        dest.writeInt(if (this.supportsWAC) 1 else 0)
        dest.writeInt(if (this.aiModule) 1 else 0)
        dest.writeInt(if (this.hasClientCertificate) 1 else 0)
        dest.writeInt(if (this.localStorage) 1 else 0)
        dest.writeString(this.marsAuthMechanism)
        dest.writeInt(if (this.ringButton) 1 else 0)
        dest.writeInt(softAPVersion)
        dest.writeInt(if (this.tcpKeepAlive) 1 else 0)
    }

    // Returning 0 declares that the flattened form contains no special objects such as file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
    // when it unparcels this class.
    companion object CREATOR : Parcelable.Creator<DoorbellCapabilitiesResponse> {

        /**
         * Inside run, the read calls act on parcel, and the named arguments are evaluated from top
         * to bottom, so the read order follows the order in which they are listed here.
         */
        override fun createFromParcel(parcel: Parcel): DoorbellCapabilitiesResponse {
            parcel.run {
                return DoorbellCapabilitiesResponse(
                    setupIP = readString(),
                    hasDock = readInt() != 0,
                    hasFloodlight = readInt() != 0,
                    canDisableWiredChime = readInt() != 0,
                    supportsPowerModes = readInt() != 0,
                    supportsImageQualityAdjustment = readInt() != 0,
                    hasIntegratedBridge = readInt() != 0,
                    supportsAugustChime = readInt() != 0,
                    videoAspectRatio = readString(),
                    videoFormatOptions = when (readInt()) {
                        // A flag of 0 means null, and any other value means a count follows.
                        0 -> null
                        else -> {
                            // The count presizes the list, and then that many options are read one
                            // after another from the parcel's current position.
                            val size = readInt()
                            ArrayList<VideoFormatOptions>(size).apply {
                                repeat(size) {
                                    add(VideoFormatOptions.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    },
                    batteryPoweredOnly = readInt() != 0,
                    hasReplaceableFaceplate = readInt() != 0,
                    motionSensitivityBounds = readString(),
                    minVoltage = readInt(),
                    resetPatternType = readInt(),
                    installationInstructionsUrl = readString(),
                    troubleshootingUrl = readString(),
                    type = readString(),
                    supportsWAC = readInt() != 0,
                    aiModule = readInt() != 0,
                    hasClientCertificate = readInt() != 0,
                    localStorage = readInt() != 0,
                    marsAuthMechanism = readString(),
                    ringButton = readInt() != 0,
                    softAPVersion = readInt(),
                    tcpKeepAlive = readInt() != 0,
                )
            }
        }

        /**
         * Called when an array of this type is unparceled; every slot starts as null until it is
         * filled.
         */
        override fun newArray(size: Int): Array<DoorbellCapabilitiesResponse?> {
            return arrayOfNulls(size)
        }
    }
}
