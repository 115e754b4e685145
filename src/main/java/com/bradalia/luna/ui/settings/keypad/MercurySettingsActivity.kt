/*
 * Hosts a two-screen Compose navigation graph for one lock's keypad settings. The lock id arrives
 * as an Intent extra written by createIntent and read back in onCreate under the same key. Without
 * that extra, the activity closes before any UI is built. Both destinations share one navigation
 * controller and get finish as their exit callback.
 */
package com.bradalia.luna.ui.settings.keypad

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.framework.BaseActivity
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.DisconnectKeypadScreen
import unnamed.MercurySettingsScreen

/**
 * [MercurySettingsActivity] hosts the keypad settings and disconnect keypad screens.
 */
class MercurySettingsActivity : BaseActivity() {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(MercurySettingsActivity::class.java)

        /**
         * The key string here must match the one read in onCreate, or launches made with this
         * Intent end in the null branch there.
         */
        fun createIntent(context: Context?, lockId: String): Intent {
            return Intent(context, MercurySettingsActivity::class.java)
                .putExtra("com.bradalia.lock_extras_key", lockId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extras Bundle and a missing key both yield null here.
        val lockId = intent.extras?.getString("com.bradalia.lock_extras_key")
        if (lockId == null) {
            logger.error("lockId is null")
            // The return is needed because finish only schedules closing; without it the Compose
            // content below would still be set up with no lock id.
            finish()
            return
        }

        setComposeContent {
            // Remembered inside the composition, so the same controller survives recomposition and
            // is shared by both destinations.
            val navigationController = rememberNavController()
            KeypadSettingsTheme {
                NavHost(
                    navController = navigationController,
                    startDestination = KeypadRoute.NavRouteList.keypadSettings.seed
                ) {
                    KeypadRoute.NavRouteList.apply {
                        composableWithCompositionLocal(
                            route = keypadSettings.value,
                            arguments = keypadSettings.arguments,
                            deepLinks = keypadSettings.deepLink,
                            exitTransition = { sharedZAxisScaleOut },
                            popEnterTransition = { sharedZAxisScaleIn }
                        ) {
                            // Passing finish as openSettings makes that callback close this
                            // activity rather than navigate within the graph.
                            MercurySettingsScreen(
                                deviceMac = lockId,
                                navController = navigationController,
                                openSettings = ::finish
                            )
                        }

                        composableWithCompositionLocal(
                            route = disconnectKeypad.value,
                            arguments = disconnectKeypad.arguments,
                            deepLinks = disconnectKeypad.deepLink,
                            exitTransition = { sharedZAxisScaleOut },
                            popEnterTransition = { sharedZAxisScaleIn }
                        ) {
                            DisconnectKeypadScreen(
                                keypadId = lockId,
                                navController = navigationController,
                                onScreenExit = ::finish
                            )
                        }
                    }
                }
            }
        }
    }
}
