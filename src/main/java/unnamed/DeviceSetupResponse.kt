/*
 * Holds the JSON "exists" flag of a device setup response, read through SerializedName.
 */
package unnamed

data class DeviceSetupResponse(
    @SerializedName("exists")
    val exists: Boolean
)
