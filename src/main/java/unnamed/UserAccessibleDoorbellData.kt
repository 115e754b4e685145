/*
 * Gson-mapped doorbell record; only the id's JSON key, doorbellID, differs from its property name.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class UserAccessibleDoorbellData(
  @SerializedName("doorbellID") val doorbellId: String,
  @SerializedName("doorbellName") val doorbellName: String,
  @SerializedName("accessLevel") val accessLevel: String
)
