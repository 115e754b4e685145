/*
 * Keeps user profiles in memory by user id, and every read and write of the map happens under one
 * coroutine mutex. Lookups fetch and store a profile on a miss. The cache methods convert access
 * users and keep only app users and unverified credential-only users. Name updates change only
 * entries that are already cached.
 */
package unnamed

import androidx.annotation.GuardedBy
import com.bradalia.luna.accessControl.model.UserProfile
import com.tallevo.foundation.model.UserId
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class UserProfileCache(
    private val formatters: DisplayDateFormatter
) {
    @GuardedBy("mutex")
    private val profilesByUserId: HashMap<UserId, UserProfile> = HashMap()
    private val mutex = Mutex()

    /**
     * The fetch runs while the lock is held, so concurrent misses for one id fetch only once. The
     * mutex is not reentrant, so fetchUserProfile must not call back into this cache.
     */
    suspend fun getUserProfile(userId: UserId, fetchUserProfile: suspend () -> UserProfile): UserProfile {
        mutex.withLock {
            profilesByUserId[userId]?.let {
                return it
            }

            val userProfile = fetchUserProfile()
            profilesByUserId[userId] = userProfile
            return userProfile
        }
    }

    suspend fun cacheUser(user: AccessUser) {
        if (user.shouldCacheForAccessListUserDisplay()) {
            val profile = user.toUserProfile(formatters)
            putProfile(profile)
        }
    }

    suspend fun cacheUsers(users: List<AccessUser>) {
        val profiles = users
            .filter { it.shouldCacheForAccessListUserDisplay() }
            .map { it.toUserProfile(formatters) } // AccessUser(s) -> UserProfile(s)

        putProfiles(profiles)
    }

    private fun AccessUser.shouldCacheForAccessListUserDisplay(): Boolean {
        return when {
            userKind == UserType.AppUser -> true
            this is AccessUser.CredentialOnlyUser && this.isUnverified -> true
            else -> false
        }
    }

    private suspend fun putProfile(profile: UserProfile) {
        mutex.withLock {
            profilesByUserId[profile.userId] = profile
        }
    }

    private suspend fun putProfiles(profiles: List<UserProfile>) {
        // Skips taking the lock when no user passed the filter.
        if (profiles.isEmpty()) return

        mutex.withLock {
            profiles.forEach {
                profilesByUserId[it.userId] = it
            }
        }
    }

    suspend fun updateName(userId: UserId, fullName: String) {
        mutex.withLock {
            // Ids that are not in the cache stay absent.
            profilesByUserId.computeIfPresent(userId) { _, user -> user.copy(fullName = fullName) }
        }
    }
}
