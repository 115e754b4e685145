/*
 * Builds user records from either a UserData model or raw Gson JSON, and maps server role type
 * strings to a fixed Role hierarchy, each role carrying its own Permission array. fromJsonList
 * walks a JSON object keyed by user id, calls fromJson for each value, then stamps the key as
 * userId. Both builders fall back to GuestRole for unknown types and leave imageUrl null when the
 * nested image URL cannot be read.
 */
package unnamed

import com.google.gson.JsonObject
import com.tallevo.model.credentials.Credential
import com.tallevo.model.data.UserData
import com.google.gson.JsonSyntaxException
import java.net.URL

class User(
    var userId: String? = null,
    var role: Role? = null,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var phoneNumber: String? = null,
    var imageUrl: URL? = null,
    var rules: List<String?>? = null,
    var devices: List<ScheduleRule>? = null,
    var credential: Credential? = null,
) {
    companion object Factory {

        /**
         * Copies id and names directly, reads the image URL from imageInfo.original.url, and
         * resolves the role through Role.fromType.
         */
        fun fromUserData(userData: UserData): User {
            val user = User(
                userId = userData.UserID,
                firstName = userData.FirstName,
                lastName = userData.LastName,
            )
            val imageInfo = userData.imageInfo
            // Comparing with true also covers a null imageInfo, which skips the image lookup.
            if (imageInfo?.isJsonObject == true) {
                val imageInfoJson = imageInfo as JsonObject
                try {
                    // A missing key, a non-object value or a malformed URL throws here; the catch
                    // only prints the message, so imageUrl stays null and the user is still
                    // returned.
                    user.imageUrl = URL(imageInfoJson.get("original").asJsonObject.get("url").asString)
                } catch (cause: Exception) {
                    println(cause.message)
                }
            }
            user.role = Role.fromType(userData.UserType)
            user.email = userData.Email
            user.phoneNumber = userData.PhoneNo

            return user
        }

        /**
         * userId is not read from the JSON here; fromJsonList fills it from the enclosing map key.
         */
        fun fromJson(userJson: JsonObject): User {
            val user = User(
                role = Role.fromType(userJson.get("UserType")?.asString),
                firstName = userJson.get("FirstName")?.asString,
                lastName = userJson.get("LastName")?.asString
            )

            if (userJson.hasNonNullValue("imageInfo")) {
                try {
                    user.imageUrl = URL(
                        userJson.get("imageInfo").asJsonObject.get("original").asJsonObject.get("url").asString
                    )
                } catch (cause: Exception) {
                    println(cause.message)
                }
            }

            user.email = userJson.get("Email")?.asString
            user.phoneNumber = userJson.get("PhoneNo")?.asString

            // Each identifier is a "kind:value" string that overrides Email or PhoneNo read above;
            // because last() is used, "phone:1:2" yields "2", and an entry without a colon such as
            // "phone" sets phoneNumber to "phone".
            if (userJson.hasNonNullValue("identifiers")) {
                val identifiersJson = userJson.get("identifiers").asJsonArray
                for (identifierJson in identifiersJson) {
                    val parts = identifierJson.asString.split(":")
                    if (parts.first() == "phone") {
                        user.phoneNumber = parts.last()
                    }
                    if (parts.first() == "email") {
                        user.email = parts.last()
                    }
                }
            }

            // rules is always a non-null list, empty when the "rules" key is absent; the cast
            // below depends on this ArrayList assignment.
            user.rules = ArrayList()
            userJson.get("rules")
                ?.asJsonArray
                ?.forEach { (user.rules as ArrayList<String>).add(it.asString) }

            return user
        }

        /** @param usersJson a json object mapping user ids to user json */
        fun fromJsonList(usersJson: JsonObject): List<User> {
            val result = ArrayList<User>()
            for (userId in usersJson.keySet()) {
                // Every value in the map must be a JSON object, or asJsonObject throws and the
                // whole list fails.
                val user = fromJson(usersJson.get(userId).asJsonObject)
                user.userId = userId
                result.add(user)
            }
            return result
        }
    }

    /**
     * Null names render as the text "null", e.g. firstName null and lastName "Lee" gives "null
     * Lee".
     */
    val displayName: String
        get() = "$firstName $lastName"

    override fun toString(): String {
        // Produces e.g. "User[Ann Lee::u1]".
        return "User[$displayName::$userId]"
    }

    /**
     * key is the type string the server sends; displayName is the label shown for the role.
     */
    sealed class Role(
        val key: String,
        val displayName: String,
        val permissions: Array<Permission>,
    ) {

        companion object RoleFactory {
            /**
             * Accepts either the server key or the lowercase role name, so "manager" and
             * "resident" both give ResidentRole; null and any unknown string give GuestRole.
             */
            fun fromType(type: String?): Role {
                return when (type) {
                    OwnerRole.key, "owner" -> OwnerRole
                    ResidentRole.key, "resident" -> ResidentRole
                    GuestRole.key, "guest" -> GuestRole
                    else -> GuestRole
                }
            }
        }

        /**
         * The superuser, shown as the owner
         */
        object OwnerRole : Role(
            key = "superuser",
            displayName = "Owner",
            permissions = arrayOf(
                Permission.ViewActivity,
                Permission.RemoteUnlock,
                Permission.ManageUsers,
                Permission.ManageSchedules,
                Permission.ManageGuests,
                Permission.ManageDevices,
                Permission.ViewLogs,
                Permission.ControlDoors,
                Permission.ManageAccess,
                Permission.ManageHouse,
            )
        )

        /**
         * high access users, similar to owner, without the
         * view activity and door control permissions
         */
        object ResidentRole : Role(
            key = "manager",
            displayName = "Resident",
            permissions = arrayOf(
                Permission.RemoteUnlock,
                Permission.ManageUsers,
                Permission.ManageSchedules,
                Permission.ManageGuests,
                Permission.ManageDevices,
                Permission.ViewLogs,
                Permission.ManageAccess,
                Permission.ManageHouse,
            )
        )

        /**
         * low access users, without any permissions
         */
        object GuestRole : Role(
            key = "user",
            displayName = "Guest",
            permissions = arrayOf()

        )

    }

    /**
     * Each permission is a singleton object, so membership in a role's permissions array is a
     * check against these fixed instances.
     */
    sealed class Permission {
        object ManageUsers : Permission()
        object ViewActivity : Permission()
        object ManageDevices : Permission()
        object RemoteUnlock : Permission()
        object ManageHouse : Permission()
        object ManageSchedules : Permission()
        object ManageGuests : Permission()
        object ViewLogs : Permission()
        object ControlDoors : Permission()
        object ManageAccess : Permission()
    }
}
