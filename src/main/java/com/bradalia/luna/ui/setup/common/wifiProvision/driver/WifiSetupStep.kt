package com.bradalia.luna.ui.setup.common.wifiProvision.driver

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import unnamed.ApprovalResult
import unnamed.ErrorAction
import unnamed.ProvisionEvent

/**
 * The steps of the Wi-Fi provisioning flow. WifiProvisionActivity shows the current step and
 * hands it back with the user's answer (the action, credentials or error code filled in);
 * WifiProvisionViewModel answers with the next step.
 */
sealed class WifiSetupStep {

    fun toCancel(): WifiSetupStep = Cancel(this)

    fun toFactoryResetBridge(): WifiSetupStep = FactoryResetBridge(this)

    /** action is null until the user answered the location permission prompt. */
    data class CheckPermissions(
        val connectedDevice: ConnectedDevice,
        val action: ApprovalResult? = null,
        val isEmbedded: Boolean,
    ) : WifiSetupStep()

    /** networkSSID and password are null until the user entered them. */
    data class GetCredentials(
        val connectedDevice: ConnectedDevice,
        val networkSSID: String? = null,
        val password: String? = null,
        val error: Int? = null,
    ) : WifiSetupStep()

    /** error is the failure code of sending the credentials, null when the device accepted them. */
    data class SendCredential(
        val connectedDevice: ConnectedDevice,
        val networkSSID: String,
        val password: String?,
        val error: Int? = null,
    ) : WifiSetupStep()

    /** action is set by the waiting screen once the device is online or the user gave up. */
    class AwaitDeviceOnline(
        val connectedDevice: ConnectedDevice,
        var action: ProvisionEvent? = null,
    ) : WifiSetupStep(), Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(connectedDevice, flags)
            dest.writeString(action?.name)
        }

        companion object {
            @Suppress("DEPRECATION")
            @JvmField
            val CREATOR = object : Parcelable.Creator<AwaitDeviceOnline> {
                override fun createFromParcel(parcel: Parcel) = AwaitDeviceOnline(
                    parcel.readParcelable(ConnectedDevice::class.java.classLoader)!!,
                    parcel.readString()?.let { ProvisionEvent.valueOf(it) },
                )

                override fun newArray(size: Int) = arrayOfNulls<AwaitDeviceOnline>(size)
            }
        }
    }

    data class TestSignalStrength(val connectedDevice: ConnectedDevice) : WifiSetupStep()

    /** action is null until the user chose to retry or quit. */
    data class ErrorState(
        val connectedDevice: ConnectedDevice,
        val errorCondition: WifiConfigurationError,
        val networkSSID: String,
        val action: ErrorAction? = null,
    ) : WifiSetupStep()

    /** The user asked to leave while step was shown. */
    data class Cancel(val step: WifiSetupStep) : WifiSetupStep()

    data class CancellationRequested(val step: WifiSetupStep, val confirmed: Boolean) : WifiSetupStep()

    /** The user asked to factory reset the bridge while step was shown. */
    data class FactoryResetBridge(val step: WifiSetupStep) : WifiSetupStep()

    data class FactoryResetRequested(val step: WifiSetupStep, val confirmed: Boolean) : WifiSetupStep()

    data object FactoryReseted : WifiSetupStep()

    data object Canceled : WifiSetupStep()

    data object SetResultFinished : WifiSetupStep()
}
