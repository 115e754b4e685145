/*
 * Keeps the user list of one doorbell, fetched from the remote API, in a local cache. getUsers
 * loads the doorbell record and remembers its house id. It turns each app user and each pending
 * invitation into an AccessUser with owner access and an always-on schedule, then replaces the
 * whole cache with that list. Lookups go through the cache, which is handed getUsers as its
 * loader. Invite and remove call the API directly, and removal always empties the cache
 * afterwards. requestHouseSync needs a completed getUsers first, because only that call sets the
 * house id.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.exception.InviteUserException
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.ImageInfoData
import com.bradalia.luna.model.User
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import retrofit2.HttpException

class AccessControlDoorbellDriver(
    private val doorbellId: DeviceId,
    private val context: Context,
    private val augustApi: AugustAPIClientWrapper,
) {

    /**
     * Holds the users of this doorbell; only getUsers fills it, and clearUsers empties it.
     */
    private val userCache = AccessRecordStore()

    /**
     * Null until getUsers succeeds once; volatile so a value written on one thread is seen by
     * readers on another.
     */
    @Volatile private var houseId: String? = null

    /**
     * Throws until some getUsers call has stored the house id.
     */
    fun requireHouseId(): String = houseId ?: throw IllegalStateException("houseId is null")

    suspend fun getUser(userId: UserId): AccessUser {
        // Same lookup as findUser, but a missing user becomes a non-fatal AccessControlException.
        return findUser(userId)
            ?: throw AccessControlException("User $userId not found", fatal = false)
    }

    suspend fun findUser(userId: UserId): AccessUser? {
        // Passing getUsers by reference lets the cache start a full remote fetch during a lookup.
        return userCache.findUser(userId, ::getUsers)
    }

    suspend fun getUsers(): List<AccessUser> {
        // getOrThrow passes an API failure to the caller, leaving houseId and the cache unchanged.
        val doorbellUserInfo = augustApi.getDoorbell(doorbellId).getOrThrow()
        // 缓存住 houseId
        houseId = doorbellUserInfo.HouseID
        // App users come first, then invitations; a null users map or invitations list adds
        // nothing, so the list may be empty.
        val rawUsers: List<AccessUser> = mutableListOf<AccessUser>().apply {
            doorbellUserInfo.users?.entries?.forEach { (key, dto) ->
                add(
                    AccessUser.AppUser(
                        deviceId = doorbellId,
                        userId = UserId(key),
                        firstName = dto.FirstName,
                        lastName = dto.LastName,
                        identifiers = dto.identifiers.toSet(),
                        accessLevel = AccessLevel.Owner,
                        schedule = Schedule.Always,
                        imageInfo =
                            dto.imageInfo?.let {
                                // The image info is parsed with Gson using the type built once in
                                // the companion object.
                                GsonProvider.gson.fromJson<Map<String, ImageInfoData>?>(
                                    it,
                                    imageInfoMapType,
                                )
                            },
                    )
                )
            }
            // An invitation's id is its normalized identifier tagged "invitation", so two
            // invitations whose identifiers normalize alike get equal ids.
            doorbellUserInfo.invitations?.forEach { dto ->
                add(
                    AccessUser.Invitation(
                        userId =
                            UserId(
                                dto.identifier.normalizeIdentifier(),
                                "invitation",
                            ),
                        userName = dto.Name,
                        identifier = dto.identifier,
                        accessLevel = AccessLevel.Owner,
                        deviceId = doorbellId,
                        schedule = Schedule.Always,
                        invitationId = dto.invitationID,
                    )
                )
            }
        }
        // isComplete marks this list as the complete set, replacing every cached entry.
        userCache.replaceAll(rawUsers, isComplete = true)
        // The list returned is the same one just stored in the cache.
        return rawUsers
    }

    suspend fun clearUsers() {
        userCache.clear()
    }

    suspend fun inviteAppAccess(
        userName: String,
        phoneNumber: String,
        userId: UserId? = null,
    ) {
        // Fetches a fresh list on every call, and a user whose phoneNumber is null never matches.
        if (getUsers().any { user -> user.phoneNumber == phoneNumber }) {
            throw InviteUserException(InviteUserException.InviteFailureReason.USER_ALREADY_INVITED)
        }

        // Without a userId, the owner id is derived from the phone number.
        val sendInviteResult =
            augustApi.addUserToDoorbellResult(
                name = userName,
                ownerId = (userId ?: UserId.fromPhoneNumber(phoneNumber)).id,
                doorbellId = doorbellId.id,
            )
        when {
            sendInviteResult.isSuccess -> {
                // On success, the returned value is ignored.
                sendInviteResult.value
            }
            else -> {
                val error = sendInviteResult.error
                val errorMessage = error.message
                // An HTTP 412 whose message says the user already belongs to the doorbell is
                // reported with the same reason as the check above; any other error is rethrown as
                // it is.
                if (
                    error is HttpException &&
                        error.code() == 412 &&
                        errorMessage != null &&
                        errorMessage.contains("is already a user of doorbell")
                ) {
                    throw InviteUserException(InviteUserException.InviteFailureReason.USER_ALREADY_INVITED)
                } else {
                    throw error
                }
            }
        }
    }

    fun isCurrentUser(userId: UserId?): Boolean {
        return User.isCurrent(userId)
    }

    suspend fun removeUser(userId: UserId) {
        // Throws for an unknown user before any API call is made.
        val user = getUser(userId)
        try {
            val result =
                when (val userKind = user.userKind) {
                    // App users are removed by their own id, and invitations by an id derived from
                    // their phone number.
                    UserType.AppUser ->
                        augustApi.removeUserFromDoorbell(deviceId = doorbellId, userId = userId)
                    UserType.Invitation ->
                        augustApi.removeUserFromDoorbell(
                            deviceId = doorbellId,
                            userId = UserId.fromPhoneNumber(
                                user.phoneNumber
                                    ?: throw IllegalStateException("Invitation phoneNumber is null")
                            ),
                        )
                    else -> error("Unsupported user type: $userKind")
                }
            result.getOrThrow()
        } finally {
            // Runs even when removal fails, so the next lookup fetches again; only removing the
            // signed-in user also syncs the house.
            clearUsers()
            if (isCurrentUser(userId)) {
                requestHouseSync()
            }
        }
    }

    fun requestHouseSync() {
        log.verbose("Requesting house sync...")
        DatabaseSyncService.syncHouseData(context, requireHouseId())
    }

    /**
     * Builds one driver per doorbell id.
     */
    fun interface Factory {
        fun create(doorbellId: DeviceId): AccessControlDoorbellDriver
    }

    companion object {
        private val log =
            LunaLoggerFactory.getLogger("AccessControlDoorbellDriver")

        /**
         * Java reflection types carry no nullability, so Gson effectively sees Map<String,
         * ImageInfoData> here.
         */
        private val imageInfoMapType =
            typeOf<Map<String?, ImageInfoData?>?>().javaType
    }
}
