/*
 * Carries the origin of a fingerprint invite flow between Android components as a Parcelable. Only
 * the enum constant's name goes into the parcel, and the creator rebuilds the constant from that
 * name.
 */
package com.bradalia.luna.ui.accessControl.inviteFingerprint

import android.os.Parcel
import android.os.Parcelable

data class InviteFingerprintFlowParams(val origin: FlowOrigin) : Parcelable {
    /**
     * isDeviceSetup is true only for LockSetup and KeypadSetup.
     */
    enum class FlowOrigin(val isDeviceSetup: Boolean = false) {
        AccessControl,
        UserProfile,
        LockSetup(isDeviceSetup = true),
        KeypadSetup(isDeviceSetup = true),

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(origin.name)

    class InviteFingerprintFlowParamsCreator : Parcelable.Creator<InviteFingerprintFlowParams> {
        // valueOf throws on an unknown name, and the !! operator throws on a null string.
        override fun createFromParcel(parcel: Parcel) =
            InviteFingerprintFlowParams(origin = FlowOrigin.valueOf(parcel.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<InviteFingerprintFlowParams?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InviteFingerprintFlowParams> = InviteFingerprintFlowParamsCreator()
    }
}
