/*
 * Gson maps the JSON keys HouseID, HouseName and imageInfo onto these fields.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UserHouseInfoDto(
    @SerializedName("HouseID") val houseId: String,
    @SerializedName("HouseName") val houseName: String,
    @SerializedName("imageInfo") val imageInfo: ImageInfoDto
)
