/*
 * Shows 5 GHz guidance text for a lock and decides where the user lands after acting on it.
 * createIntent stores a lock id, an info item and an origin flag under private keys, and onCreate
 * reads the same keys back and renders the item's header, title, body and link. The action returns
 * to the Wi-Fi signal strength screen when opened from settings, otherwise restarts at the landing
 * page; both paths finish this activity.
 */
package com.bradalia.luna.ui.settings.bridge

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.bridge.FiveGhzInfoItem
import com.bradalia.luna.ui.startup.LandingPage
import com.tallevo.device.core.model.DeviceId
import unnamed.CompatUtils
import unnamed.FiveGhzInfoScreen
import unnamed.EdgeToEdgeSurface

class FiveGhzInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val lockId = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_LOCK_ID, DeviceId::class.java)
        // Defaults to false, so an intent built without the flag takes the landing-page path.
        val isFromSettings: Boolean = intent.getBooleanExtra(EXTRA_IS_FROM_SETTINGS, false)
        val item = CompatUtils.getParcelableIntentExtraOrThrow(intent, EXTRA_BRIDGE_ITEM, FiveGhzInfoItem::class.java)
        setComposeContent {
            EdgeToEdgeSurface {
                FiveGhzInfoScreen(
                    headerText = item.settingsShow5GHzHeader.toString(),
                    title = item.settingsShow5GHzTitle.toString(),
                    description = item.settingsShow5GHzBody.toString(),
                    onAction = {
                        // From settings go back to the signal strength screen, otherwise restart at the landing page
                        if (isFromSettings) {
                            // The DeviceId is unwrapped to its string id because the signal
                            // strength intent takes a plain string.
                            navigateToSignalStrength(lockId.id)
                        } else {
                            // With CLEAR_TOP, if the landing page is already in the task,
                            // everything above it is removed.
                            startActivity(
                                LandingPage.createRedirectIntent(this@FiveGhzInfoActivity, LandingPage::class.java, null)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                            // Finishing here also covers the case where the landing page wasn't in
                            // the task and CLEAR_TOP removed nothing.
                            finish()
                        }
                    },
                    linkText = item.settingsShow5GHzUrl
                )
            }
        }
    }

    /**
     * CLEAR_TOP reuses an existing signal strength screen in the task and drops the screens above
     * it; finish closes this one when no such screen existed.
     */
    private fun navigateToSignalStrength(lockId: String) {
        startActivity(
            WifiSignalStrengthActivity.newIntent(this, lockId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        )
        finish()
    }

    companion object IntentFactory {
        private const val EXTRA_LOCK_ID = "lockId"
        private const val EXTRA_BRIDGE_ITEM = "bridgeItem"
        /**
         * The key string differs from the parameter name, but createIntent and onCreate both go
         * through this constant, so they stay in sync.
         */
        private const val EXTRA_IS_FROM_SETTINGS = "isFromSetting"

        fun createIntent(
            context: Context,
            lockId: DeviceId,
            fiveGhzInfoItem: FiveGhzInfoItem,
            isFromSetting: Boolean
        ): Intent {
            return Intent(context, FiveGhzInfoActivity::class.java)
                .putExtra(EXTRA_LOCK_ID, lockId)
                .putExtra(EXTRA_BRIDGE_ITEM, fiveGhzInfoItem)
                .putExtra(EXTRA_IS_FROM_SETTINGS, isFromSetting)
        }
    }
}
