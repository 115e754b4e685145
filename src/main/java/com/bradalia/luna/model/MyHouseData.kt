/*
 * Holds a house's ID, name, type and image info as read from JSON, and is parcelable so it can be
 * passed between Android components; the nested ImageInfoData must itself be parcelable for the
 * generated code to build.
 */
package com.bradalia.luna.model

import android.os.Parcelable
import unnamed.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class MyHouseData(
    @SerializedName("HouseID")
    val houseId: String,
    @SerializedName("HouseName")
    val houseName: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("imageInfo")
    val imageInfo: ImageInfoData,
) : Parcelable
