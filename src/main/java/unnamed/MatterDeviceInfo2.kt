/*
 * Gson-mapped device identity: a unique id plus numeric vendor and product ids.
 */
package unnamed

import com.google.gson.annotations.SerializedName

public data class MatterDeviceInfo(
    @SerializedName("uniqueID") val uniqueId: String,
    @SerializedName("vendorID") val vendorId: Int,
    @SerializedName("productID") val productId: Int,
)
