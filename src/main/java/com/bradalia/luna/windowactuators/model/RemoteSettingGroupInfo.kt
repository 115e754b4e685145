/*
 * Pairs a remote group id with an optional linked group and makes both Parcelable by hand. The
 * outer writeToParcel writes the id, then a 0 or 1 presence flag, then the nested group's two
 * strings when it exists. The outer CREATOR reads the same sequence back and hands the nested part
 * to the nested CREATOR, so the order of both methods must stay in step.
 */
package com.bradalia.luna.windowactuators.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RemoteSettingGroupInfo(
    @SerializedName("remoteGroupID")
    val remoteGroupID: String,
    @SerializedName("linkedGroup")
    val linkedGroup: RemoteSettingGroup?
) : Parcelable {
    data class RemoteSettingGroup(
        @SerializedName("groupID")
        val groupID: String,
        @SerializedName("groupName")
        val groupName: String
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(groupID)
                writeString(groupName)
            }
        }

        companion object CREATOR : Parcelable.Creator<RemoteSettingGroup> {
            override fun createFromParcel(parcel: Parcel): RemoteSettingGroup {
                // Reads groupID and then groupName, matching the write order. The !! throws if
                // either string comes back null.
                return RemoteSettingGroup(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<RemoteSettingGroup?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(remoteGroupID)

            // The int flag tells the reader whether nested fields follow. For example, a null
            // linkedGroup writes only the id and 0.
            if (linkedGroup == null) {
                writeInt(0)
            } else {
                writeInt(1)
                linkedGroup.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RemoteSettingGroupInfo> {
        override fun createFromParcel(parcel: Parcel): RemoteSettingGroupInfo {
            return RemoteSettingGroupInfo(
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    RemoteSettingGroup.CREATOR.createFromParcel(parcel)
                }
            )
        }

        override fun newArray(size: Int): Array<RemoteSettingGroupInfo?> {
            return arrayOfNulls(size)
        }
    }
}
