package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable
import unnamed.rlf

/**
 * Help and guide pages for a device: installation guides, troubleshooting for the failures the
 * app reports, and Matter pages. A page the server does not give is null.
 */
data class DeviceWebURLModel(
    @rlf("troubleshootingHelpUrl") val troubleshootingHelpUrl: String?,
    @rlf("lockInstallationGuideUrl") val lockInstallationGuideUrl: String?,
    @rlf("hostLockInstallationGuideUrl") val hostLockInstallationGuideUrl: String?,
    @rlf("doorSenseInstallationGuideUrl") val doorSenseInstallationGuideUrl: String?,
    @rlf("lockModuleInstallationGuideUrl") val lockModuleInstallationGuideUrl: String?,
    @rlf("lockModuleRegistrationGuideUrl") val lockModuleRegistrationGuideUrl: String?,
    @rlf("lockHandingSupportUrl") val lockHandingSupportUrl: String?,
    @rlf("dpsInstallationGuideUrlMagnet") val dpsInstallationGuideUrlMagnet: String?,
    @rlf("dpsInstallationGuideUrlTilt") val dpsInstallationGuideUrlTilt: String?,
    @rlf("noBluetoothConnection") val noBluetoothConnection: String?,
    @rlf("noServerConnection") val noServerConnection: String?,
    @rlf("entryCodeFailsToUnlockDoor") val entryCodeFailsToUnlockDoor: String?,
    @rlf("fingerprintFailsToRegister") val fingerprintFailsToRegister: String?,
    @rlf("fingerprintFailsToUnlockDoor") val fingerprintFailsToUnlockDoor: String?,
    @rlf("getHelpFingerprintRegistration") val getHelpFingerprintRegistration: String?,
    @rlf("keypadSetupModeTroubleShooting") val keypadSetupModeTroubleShooting: String?,
    @rlf("disconnectingYourSmartKeypad") val disconnectingYourSmartKeypad: String?,
    @rlf("matterSetupLearnMoreUrl") val matterSetupLearnMoreUrl: String?,
    @rlf("matterEntryCodesLearnMoreUrl") val matterEntryCodesLearnMoreUrl: String?,
    @rlf("keypadInstallationGuideUrl") val keypadInstallationGuideUrl: String? = null,
) : Parcelable {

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
        parcel.writeString(keypadInstallationGuideUrl)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceWebURLModel> {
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

            override fun newArray(size: Int): Array<DeviceWebURLModel?> = arrayOfNulls(size)
        }
    }
}
