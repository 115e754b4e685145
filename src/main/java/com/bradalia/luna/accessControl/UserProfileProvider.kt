/*
 * Fetches a user's profile by id, suspending; a failure comes back as an AccessControlException in
 * the Outcome.
 */
package com.bradalia.luna.accessControl

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.accessControl.model.UserProfile
import com.tallevo.foundation.model.UserId

interface UserProfileProvider {
    suspend fun getUserProfile(userId: UserId): Outcome<UserProfile, AccessControlException>
}
