/*
 * Severity levels that Gson maps to and from the upper-case names in each SerializedName
 * annotation.
 */
package unnamed

import com.google.gson.annotations.SerializedName

enum class Severity4 {
    @SerializedName("HIGH")
    High,

    @SerializedName("MEDIUM")
    Medium,

    @SerializedName("LOW")
    Low,

    @SerializedName("CRITICAL")
    Critical
}
