/*
 * Holds battery readings mapped from serialized fields and carries them across Android Parcels.
 * writeToParcel and Creator.createFromParcel must keep one field order: state name, percent,
 * operations, days, date, owner flag, then the nullable education flag. A default instance reads
 * UNKNOWN with zero counts and owner true.
 */
package com.bradalia.luna.model

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName
import org.joda.time.DateTime

data class BatteryInfo(
    @SerializedName("uiComponentBattery") val state: BatteryState = BatteryState.UNKNOWN,
    @SerializedName("percent") val percent: Int = 0,
    @SerializedName("operationsLeft") val operationsLeft: Int = 0,
    @SerializedName("daysLeft") val daysLeft: Int = 0,
    @SerializedName("infoUpdatedDate") val infoUpdatedDate: DateTime? = null,
    @SerializedName("isOwner") val isOwner: Boolean = true,
    @SerializedName("showInAppEducationFlow") val showInAppEducationFlow: Boolean? = false,
) : Parcelable {

    /** True when the battery reads LOW or CRITICALLY_LOW. */
    fun isLowBattery(): Boolean =
        state == BatteryState.LOW || state == BatteryState.CRITICALLY_LOW

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Restored with valueOf, so both sides need matching BatteryState constant names.
        dest.writeString(state.name)
        dest.writeInt(percent)
        dest.writeInt(operationsLeft)
        dest.writeInt(daysLeft)
        dest.writeSerializable(infoUpdatedDate)
        // Booleans travel as ints, and reading treats any nonzero value as true.
        dest.writeInt(if (isOwner) 1 else 0)
        // Nullable flag: 0 marks null, 1 is followed by the value
        if (showInAppEducationFlow == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (showInAppEducationFlow) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<BatteryInfo> {
        override fun createFromParcel(parcel: Parcel): BatteryInfo {
            // Reads in write order; a null education flag was written as one 0, so no second int
            // is read.
            return BatteryInfo(
                BatteryState.valueOf(parcel.readString()!!),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readSerializable() as DateTime?,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BatteryInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BatteryInfo> = Creator()
    }
}
