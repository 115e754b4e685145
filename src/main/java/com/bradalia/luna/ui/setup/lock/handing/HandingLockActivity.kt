/*
 * Shows a Compose navigation host themed by MainTheme, built from a lock id and a break flag taken
 * from the launch intent. The host gets four callbacks: open a house, start a given intent, open
 * the keychain, and finish with an OK result.
 */
package com.bradalia.luna.ui.setup.lock.handing

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.os.Bundle
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import unnamed.AppComponent
import unnamed.HandingLockNavHost
import unnamed.HouseNavigator
import unnamed.MainTheme

class HandingLockActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys here must match the ones onCreate reads, or the values fall back to their
         * defaults.
         */
        fun createIntent(context: Context, lockId: String, enableBreak: Boolean): Intent {
            return Intent(context, HandingLockActivity::class.java)
                    .putExtra("com.bradalia.lock_extras_key", lockId)
                    .putExtra("HandingLockActivity.enableBreak", enableBreak)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are set before the base
        // class's onCreate runs.
        AppComponent.get().inject(this)
        super.onCreate(savedInstanceState)
        // A missing extra gives an empty string instead of null.
        val lockId = intent.getStringExtra("com.bradalia.lock_extras_key") ?: ""
        val enableBreak = intent.getBooleanExtra("HandingLockActivity.enableBreak", false)
        setComposeContent {
            MainTheme {
                val navController = rememberNavController()
                // The house callback uses this activity's lockId when the id it gets is null.
                HandingLockNavHost(
                        lockId,
                        enableBreak,
                        navController,
                        { houseId, id -> HouseNavigator.startHouseWithLock(this, houseId, id ?: lockId) },
                        { intent -> startActivity(intent) },
                        { startActivity(HouseNavigator.createKeychainIntent(this)) },
                        {
                            // The result is set before finish so that the caller receives
                            // RESULT_OK.
                            setResult(Activity.RESULT_OK)
                            finish()
                        })

            }
        }
    }
}
