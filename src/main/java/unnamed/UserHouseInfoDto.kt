package unnamed

/**
 * All three fields are non-nullable. The keys use capitalized names except imageInfo.
 */
data class UserHouseInfoDto(
    @rlf("HouseID") val houseId: String,
    @rlf("HouseName") val houseName: String,
    @rlf("imageInfo") val imageInfo: ImageInfoDto
)
