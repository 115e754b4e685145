/*
 * Runs the invite-entry-code flow as a Compose screen. createIntent writes the lock id, house id,
 * user selection and an optional user item into intent extras, and onCreate reads them back under
 * the same keys and passes them to AccessControlInviteEntryCodeNavHost. The nav host's callbacks
 * decide what the calling screen receives: a registered user id with RESULT_OK, a cancellation
 * status, or no data at all.
 */
package com.bradalia.luna.ui.accessControl.inviteEntryCode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.model.UserSelection
import com.tallevo.device.core.model.DeviceId
import unnamed.CompatUtils

class AccessControlInviteEntryCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_LOCK_ID, DeviceId::class.java)
        // A missing house id throws IllegalStateException through error(), so the screen never
        // opens without one.
        val houseId = intent.getStringExtra(EXTRA_HOUSE_ID) ?: error("house id should not be null")
        val userSelection =
            CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_USER_SELECTION, UserSelection::class.java)
        // Unlike the three values above, this read tolerates absence and gives null when
        // createIntent used the default specifiedUserItem.
        val specifiedUserItem =
            CompatUtils.getParcelableIntentExtra(intent, EXTRA_SPECIFIED_USER_ITEM, UserItem::class.java)
        setComposeContent {
            // onExit finishes without setResult, so the caller gets RESULT_CANCELED with no data,
            // unlike onCancel, which attaches RegistrationCanceled.
            AccessControlInviteEntryCodeNavHost(
                lockId = lockId,
                houseId = houseId,
                userSelection = userSelection,
                userItem = specifiedUserItem,
                onFinish = { userId ->
                    finishWithResult(
                        resultCode = Activity.RESULT_OK,
                        status = InviteEntryCodeResult.EntryCodeRegistered(userId)
                    )
                },
                onExit = ::finish,
                onCancel = {
                    finishWithResult(
                        resultCode = Activity.RESULT_CANCELED,
                        status = InviteEntryCodeResult.RegistrationCanceled
                    )
                },
                savedStateRegistryOwner = this
            )
        }
    }

    /**
     * setResult must come before finish so the caller receives resultCode and the status that
     * createActivityResult packs into the result Intent.
     */
    private fun finishWithResult(resultCode: Int, status: InviteEntryCodeResult) {
        setResult(resultCode, createActivityResult(status))
        finish()
    }

    companion object {

        const val EXTRA_LOCK_ID = "lockId"
        const val EXTRA_HOUSE_ID = "houseId"
        const val EXTRA_USER_SELECTION = "userSelection"
        const val EXTRA_SPECIFIED_USER_ITEM = "specifiedUserItem"

        /**
         * Every key is always put, even when specifiedUserItem is null, and onCreate then reads
         * that null back.
         */
        fun createIntent(
            context: Context,
            lockId: DeviceId,
            houseId: String,
            userSelection: UserSelection,
            specifiedUserItem: UserItem? = null,
        ): Intent {
            return Intent(context, AccessControlInviteEntryCodeActivity::class.java)
                .putExtra(EXTRA_LOCK_ID, lockId)
                .putExtra(EXTRA_HOUSE_ID, houseId)
                .putExtra(EXTRA_USER_SELECTION, userSelection)
                .putExtra(EXTRA_SPECIFIED_USER_ITEM, specifiedUserItem)
        }
    }
}
