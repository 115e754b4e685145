/*
 * Moves a device's help and guide page addresses between Android components through a Parcel.
 * writeToParcel writes all twenty strings in constructor order, and CREATOR reads them back by
 * position into the constructor, so the two lists must match field for field. A value written as
 * null comes back as null from readString, so an absent page stays absent after the round trip.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Help and guide pages for a device: installation guides, troubleshooting for the failures the
 * app reports, and Matter pages. A page the server does not give is null.
 */
data class DeviceWebURLModel(
    @SerializedName("troubleshootingHelpUrl") val troubleshootingHelpUrl: String?,
    @SerializedName("lockInstallationGuideUrl") val lockInstallationGuideUrl: String?,
    @SerializedName("hostLockInstallationGuideUrl") val hostLockInstallationGuideUrl: String?,
    @SerializedName("doorSenseInstallationGuideUrl") val doorSenseInstallationGuideUrl: String?,
    @SerializedName("lockModuleInstallationGuideUrl") val lockModuleInstallationGuideUrl: String?,
    @SerializedName("lockModuleRegistrationGuideUrl") val lockModuleRegistrationGuideUrl: String?,
    @SerializedName("lockHandingSupportUrl") val lockHandingSupportUrl: String?,
    @SerializedName("dpsInstallationGuideUrlMagnet") val dpsInstallationGuideUrlMagnet: String?,
    @SerializedName("dpsInstallationGuideUrlTilt") val dpsInstallationGuideUrlTilt: String?,
    @SerializedName("noBluetoothConnection") val noBluetoothConnection: String?,
    @SerializedName("noServerConnection") val noServerConnection: String?,
    @SerializedName("entryCodeFailsToUnlockDoor") val entryCodeFailsToUnlockDoor: String?,
    @SerializedName("fingerprintFailsToRegister") val fingerprintFailsToRegister: String?,
    @SerializedName("fingerprintFailsToUnlockDoor") val fingerprintFailsToUnlockDoor: String?,
    @SerializedName("getHelpFingerprintRegistration") val getHelpFingerprintRegistration: String?,
    @SerializedName("keypadSetupModeTroubleShooting") val keypadSetupModeTroubleShooting: String?,
    @SerializedName("disconnectingYourSmartKeypad") val disconnectingYourSmartKeypad: String?,
    @SerializedName("matterSetupLearnMoreUrl") val matterSetupLearnMoreUrl: String?,
    @SerializedName("matterEntryCodesLearnMoreUrl") val matterEntryCodesLearnMoreUrl: String?,
    @SerializedName("keypadInstallationGuideUrl") val keypadInstallationGuideUrl: String? = null,
) : Parcelable {

    // Each writeString records null separately from an empty string. The order here is the
    // constructor's order; a new field has to go at the same place in this method and in
    // createFromParcel, or every later slot is read into the wrong field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(troubleshootingHelpUrl)
        parcel.writeString(lockInstallationGuideUrl)
        parcel.writeString(hostLockInstallationGuideUrl)
        parcel.writeString(doorSenseInstallationGuideUrl)
        parcel.writeString(lockModuleInstallationGuideUrl)
        parcel.writeString(lockModuleRegistrationGuideUrl)
        parcel.writeString(lockHandingSupportUrl)
        parcel.writeString(dpsInstallationGuideUrlMagnet)
        parcel.writeString(dpsInstallationGuideUrlTilt)
        // From here on the slots carry the troubleshooting pages. The parcel holds no names, only
        // positions, so reordering these writes without reordering the reads would hand each page
        // address to a different field.
        parcel.writeString(noBluetoothConnection)
        parcel.writeString(noServerConnection)
        parcel.writeString(entryCodeFailsToUnlockDoor)
        parcel.writeString(fingerprintFailsToRegister)
        parcel.writeString(fingerprintFailsToUnlockDoor)
        parcel.writeString(getHelpFingerprintRegistration)
        parcel.writeString(keypadSetupModeTroubleShooting)
        parcel.writeString(disconnectingYourSmartKeypad)
        parcel.writeString(matterSetupLearnMoreUrl)
        parcel.writeString(matterEntryCodesLearnMoreUrl)
        // keypadInstallationGuideUrl is the only field with a default, but it is still written
        // last like any other, even when null. The reader can therefore count on twenty slots
        // every time.
        parcel.writeString(keypadInstallationGuideUrl)
    }

    // Zero tells the Parcelable framework that the object holds no file descriptors; every field
    // is a plain string.
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceWebURLModel> {
            // Twenty readString calls fill the constructor arguments in declaration order,
            // matching the twenty writes above one to one. For example, the tenth value read
            // becomes noBluetoothConnection because it was the tenth written.
            override fun createFromParcel(parcel: Parcel) = DeviceWebURLModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            // Gives the framework a typed array of the requested size with every element null, for
            // parcelling arrays of this model.
            override fun newArray(size: Int): Array<DeviceWebURLModel?> = arrayOfNulls(size)
        }
    }
}
