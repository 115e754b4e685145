/*
 * Holds the actuator and remote lists read from JSON keys through Gson and writes its own
 * Parcelable form. `writeToParcel` writes the actuator count and then each actuator, then the
 * remote count and then each remote. `CREATOR` reads them back in exactly that order, so the
 * writer and reader must change together or every later read is misaligned.
 */
package com.bradalia.luna.windowactuators.model.setup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.parcelableCreator

data class RegistrableDevicesInfo(
    @field:SerializedName("actuators")
    val actuators: List<ActuatorInfo>,
    @field:SerializedName("remotes")
    val remotes: List<RemoteInfo>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(actuators.size)
            // Elements are written inline with no per-item marker, so the reader depends only on
            // the preceding count and the element type.
            actuators.forEach { it.writeToParcel(this, flags) }
            writeInt(remotes.size)
            remotes.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object CREATOR : Parcelable.Creator<RegistrableDevicesInfo> {
        override fun createFromParcel(parcel: Parcel): RegistrableDevicesInfo = parcel.let {
            // For example, two actuators and one remote sit in the parcel as 2, actuator,
            // actuator, 1, remote.
            val actuatorCount = it.readInt()
            val actuators = ArrayList<ActuatorInfo>(actuatorCount).apply {
                repeat(actuatorCount) {
                    // Actuators are rebuilt through the creator that `parcelableCreator` finds;
                    // remotes are rebuilt through `RemoteInfo`'s hand-written `CREATOR`.
                    add(parcelableCreator<ActuatorInfo>().createFromParcel(parcel))
                }
            }
            val remoteCount = it.readInt()
            val remotes = ArrayList<RemoteInfo>(remoteCount).apply {
                repeat(remoteCount) {
                    add(RemoteInfo.CREATOR.createFromParcel(parcel))
                }
            }
            RegistrableDevicesInfo(actuators, remotes)
        }

        override fun newArray(size: Int): Array<RegistrableDevicesInfo?> {
            return arrayOfNulls(size)
        }
    }
}
