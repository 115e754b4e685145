/*
 * Lists the alarm volume levels, each paired with a string resource for its label. A level crosses
 * a Parcel as its constant name.
 */
package com.bradalia.luna.alarms.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.StringRes
import com.bradalia.luna.R

enum class AlarmDeviceVolume(@StringRes val displayNameRes: Int) : Parcelable {
    HIGH(R.string.ALARM_SETTING_VOLUME_HIGH),
    MID(R.string.ALARM_SETTING_VOLUME_MEDIUM),
    LOW(R.string.ALARM_SETTING_VOLUME_LOW),
    OFF(R.string.off);

    /**
     * Only the name is written, so renaming a constant stops earlier parcelled values from reading
     * back.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AlarmDeviceVolume> {
        override fun createFromParcel(parcel: Parcel): AlarmDeviceVolume {
            // valueOf throws on an unknown name, and a null string fails at !!.
            return AlarmDeviceVolume.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AlarmDeviceVolume?> {
            return arrayOfNulls(size)
        }
    }
}
