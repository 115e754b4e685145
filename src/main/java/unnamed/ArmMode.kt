package unnamed

import android.os.Parcel
import android.os.Parcelable

/**
 * How an alarm sensor reacts in each arming state; stored and parcelled by name.
 */
enum class ArmMode : Parcelable {
    OFF,
    HOME,
    AWAY,
    PERIMETER,
    ENTRY_DELAY,
    DISARM,
    ALARM;

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ArmMode> = object : Parcelable.Creator<ArmMode> {
            override fun createFromParcel(source: Parcel): ArmMode = valueOf(source.readString()!!)

            override fun newArray(size: Int): Array<ArmMode?> = arrayOfNulls(size)
        }
    }
}
