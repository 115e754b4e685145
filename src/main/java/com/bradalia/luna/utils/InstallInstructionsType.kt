/*
 * An enum of installation-instruction kinds that travels in a Parcel as its constant name and is
 * rebuilt with valueOf by CREATOR. Because the name is what gets written, renaming a constant
 * stops parcels written under the former name from being read.
 */
package com.bradalia.luna.utils

import android.os.Parcel
import android.os.Parcelable

enum class InstallInstructionsType : Parcelable {
    LockInstallInstructions,
    UnityModuleInstallInstructions,
    DoorSenseInstallInstructions,
    UnityModuleRegistrationInstructions,
    UnityModuleRegistrationConfirmation,
    DoorbellInstallInstructions,
    UnrecognizedDeviceInstallInstructions,
    MatrixModuleInstallInstructions;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable lookup
         * expects it.
         */
        @JvmField
        val CREATOR:Parcelable.Creator<InstallInstructionsType> = Creator()
    }

    class Creator : Parcelable.Creator<InstallInstructionsType> {
        override fun createFromParcel(`in`: Parcel): InstallInstructionsType {
            // A null string fails at !!, and a name that matches no constant makes valueOf throw
            // IllegalArgumentException.
            return valueOf(`in`.readString()!!)
        }
        override fun newArray(size: Int): Array<InstallInstructionsType?> {
            return arrayOfNulls(size)
        }
    }

}
