/*
 * Opens the user profile flow for one lock and user: it reads launch data from Intent extras and
 * hosts AccessControlUserProfileNavHost in Compose. createIntent writes those extras under the
 * same string keys that onCreate reads, so the two must stay in step. Both NavHost callbacks end
 * the activity through finishWithResult with RESULT_OK. They differ only in the UserProfileResult
 * passed to createActivityResult.
 */
package com.bradalia.luna.ui.accessControl.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.CompatUtils
import unnamed.MainTheme

class AccessControlUserProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing houseId throws IllegalStateException. A missing userItem stays null, and a
        // missing managedLocks list becomes empty.
        val houseId = intent.getStringExtra("houseId") ?: throw IllegalStateException(
            "house id should not be null"
        )
        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, "lockId", DeviceId::class.java)
        val userId = CompatUtils.getParcelableIntentExtraOrThrow(intent, "userId", UserId::class.java)
        val userItem = CompatUtils.getParcelableIntentExtra(intent, "userItem", UserItem::class.java)
        val managedLocks: List<ManagedLockItem> =
            intent.getParcelableArrayListExtra<ManagedLockItem>("managedLocks") ?: emptyList()

        setComposeContent {
            MainTheme(false) {
                AccessControlUserProfileNavHost(
                    houseId = houseId,
                    userId = userId,
                    initialLockId = lockId,
                    initialUserItem = userItem,
                    initialLockItems = managedLocks,
                    onFinish = { finishWithResult(RESULT_OK, UserProfileResult.None) },
                    onUserRemoved = { message -> finishWithResult(RESULT_OK, UserProfileResult.UserRemoved(message)) },
                )
            }
        }
    }

    /**
     * The result is set before finish() so the caller receives it.
     */
    private fun finishWithResult(resultCode: Int, status: UserProfileResult) {
        setResult(resultCode, createActivityResult(status))
        finish()
    }

    companion object {
        fun createIntent(
            context: Context,
            houseId: String,
            lockId: DeviceId,
            userId: UserId,
            userItem: UserItem? = null,
            locks: List<ManagedLockItem>,
        ): Intent {
            // A userItem whose userId differs from userId throws IllegalArgumentException, so the
            // screen never starts with mismatched initial data.
            require(userItem == null || userItem.userId == userId) { "User item identifier doesn't match" }
            // The locks are copied into an ArrayList because putParcelableArrayListExtra only
            // accepts that type.
            return Intent(context, AccessControlUserProfileActivity::class.java)
                .putExtra("lockId", lockId)
                .putExtra("userId", userId)
                .putExtra("userItem", userItem)
                .putExtra("houseId", houseId)
                .putParcelableArrayListExtra("managedLocks", ArrayList(locks))
        }
    }
}
