/*
 * Launches the invite-user flow for one lock: callers build the Intent with a companion factory,
 * and onCreate reads the extras back and passes them to InviteUserNavHost inside MainTheme. Both
 * factories put houseId and lockId, but only createIntent adds the UserItem, so a launch from
 * createIntentForLock gives the nav host a null inputUserItem. The nav host ends the activity
 * through two callbacks: one only finishes, and the other shows a general error toast first.
 */
package com.bradalia.luna.ui.accessControl.inviteUser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.remember
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import unnamed.CompatUtils
import unnamed.MainTheme

class InviteUserActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, userItem: UserItem): Intent {
            return Intent(context, InviteUserActivity::class.java)
                .putExtra("houseId", userItem.houseId)
                .putExtra("lockId", userItem.lockId)
                .putExtra("userItemId", userItem)
        }

        /**
         * Intent used when you want to launch the invite user workflow but don't care about which User is about to be invited.
         */
        fun createIntentForLock(context: Context, houseId: String, lockId: DeviceId): Intent {
            return Intent(context, InviteUserActivity::class.java)
                .putExtra("houseId", houseId)
                .putExtra("lockId", lockId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing houseId stops onCreate with IllegalStateException before any UI is set.
        val houseId = intent.getStringExtra("houseId") ?: throw IllegalStateException("houseId is null")
        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, "lockId", DeviceId::class.java)
        val userItem = CompatUtils.getParcelableIntentExtra(intent, "userItemId", UserItem::class.java)

        setComposeContent {
            MainTheme(false) {
                // Because remember is keyed on the activity, each callback stays the same instance
                // across recompositions.
                val finishCallback = remember(this@InviteUserActivity) { this@InviteUserActivity::finish }
                val finishWithErrorCallback = remember(this@InviteUserActivity) {
                    {
                        Toast.makeText(this, getString(R.string.general_error_message), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                InviteUserNavHost(houseId, lockId, this, inputUserItem = userItem, finish = finishCallback, finishWithError = finishWithErrorCallback)
            }
        }
    }
}
