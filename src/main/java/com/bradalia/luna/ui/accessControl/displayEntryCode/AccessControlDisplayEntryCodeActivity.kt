/*
 * Hosts the entry-code screen. createIntent packs a lock id, a user id, a lock name and an
 * optional already-known credential into extras under the companion's keys. onCreate reads those
 * extras back and passes them to the Compose nav host, which finishes the activity when it
 * navigates back.
 */
package com.bradalia.luna.ui.accessControl.displayEntryCode

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.accessControl.model.Credential
import com.bradalia.luna.framework.BaseActivity
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import unnamed.CompatUtils
import unnamed.MainTheme

class AccessControlDisplayEntryCodeActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The two ids are read with the OrThrow variant, while the credential uses the plain
        // variant because createIntent accepts a null partialCredential.
        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_LOCK_ID, DeviceId::class.java)
        val userId = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_USER_ID, UserId::class.java)
        // A missing lock name falls back to an empty string rather than failing.
        val lockName = intent.getStringExtra(EXTRA_LOCK_NAME) ?: ""
        val credential = CompatUtils.getParcelableIntentExtra(intent, EXTRA_CREDENTIAL, Credential::class.java)

        setComposeContent {
            MainTheme(false) {
                AccessControlDisplayEntryCodeNavHost(
                    onNavigateBack = ::finish,
                    lockId = lockId,
                    userId = userId,
                    lockName = lockName,
                    credential = credential,
                )
            }
        }
    }

    companion object {
        /**
         * These keys are shared by createIntent and onCreate, so changing one key changes both the
         * writing and the reading side.
         */
        private const val EXTRA_LOCK_ID = "lockId"
        private const val EXTRA_USER_ID = "userId"
        private const val EXTRA_LOCK_NAME = "lockName"
        private const val EXTRA_CREDENTIAL = "credential"

        fun createIntent(
            context: Context,
            lockId: DeviceId,
            userId: UserId,
            lockName: String,
            partialCredential: Credential?,
        ): Intent {
            return Intent(context, AccessControlDisplayEntryCodeActivity::class.java)
                .putExtra(EXTRA_LOCK_ID, lockId)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_LOCK_NAME, lockName)
                .putExtra(EXTRA_CREDENTIAL, partialCredential)
        }
    }
}
