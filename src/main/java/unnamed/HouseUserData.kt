/*
 * Gson-mapped data for one house user, keeping the raw identifier private and exposing it only
 * through the identifier property.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class HouseUserData(
    @SerializedName("userID")
    var userID: String? = null,

    @SerializedName("userName")
    var userName: String? = null,

    @SerializedName("avatarImage")
    var avatarImage: String? = null,

    @SerializedName("credentialIconUrls")
    var credentialIconUrls: List<String>,

    @SerializedName("rule")
    var rules: HouseUserRulesData,

    @SerializedName("identifier")
    private var rawIdentifier: String? = null,

    @SerializedName("invitationIDs")
    var invitationIDs: List<String>? = null,
) {
    /**
     * An empty or null raw value both read as null, so callers need only a null check, while any
     * other value passes through unchanged.
     */
    val identifier: String? get() = rawIdentifier.takeIf { !it.isNullOrEmpty() }
}
