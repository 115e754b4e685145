/*
 * Hosts the bridge settings navigation graph for one lock and bridge, and keeps the toolbar in
 * step with the current screen. onCreate reads both ids back from the extras written by
 * createIntent, or finishes at once if either is missing or empty. The ids become the graph's
 * start arguments. A destination listener, attached in onResume and removed in onPause, sets the
 * toolbar title and navigation icon.
 */
package com.bradalia.luna.settings.bridgeV2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityBridgeSettingBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.settings.bridgeV2.setting.view.BridgeSettingFragmentArgs
import unnamed.Logger4
import unnamed.LoggerProvider

class BridgeSettingActivity : BaseActivity() {

    lateinit var viewBinding: ActivityBridgeSettingBinding

    lateinit var navController: NavController

    lateinit var listener: NavController.OnDestinationChangedListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBridgeSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Both ids are read under the same keys createIntent writes; a launch that skips
        // createIntent leaves them null here.
        val bridgeId = intent.extras?.getString(ARG_BRIDGE_ID)
        val lockId = intent.extras?.getString(ARG_LOCK_ID)

        if (bridgeId.isNullOrEmpty() || lockId.isNullOrEmpty()) {
            LOG.error("init fail bridge or lock id null")
            finish()
        } else {
            navController = Navigation.findNavController(this, R.id.nav_host_fragment)
            // The args Builder takes lockId first and bridgeId second, and the resulting bundle
            // becomes the start destination's arguments.
            navController.setGraph(R.navigation.graph_bridge_setting,
                BridgeSettingFragmentArgs.Builder(lockId, bridgeId).build().toBundle())

            // update toolbar
            // on navigate up
            // on destination changed
            listener = NavController.OnDestinationChangedListener { controller, destination, _ ->
                val currentDestination = controller.currentDestination
                // The settings screen gets a close icon and device info and auto update get a back
                // icon; any other destination keeps its previous icon and is only logged.
                viewBinding.bridgeSettingHeaderToolbar.apply {
                    title = currentDestination?.label
                    when (destination.id) {
                        R.id.nav_fragment_bridge_setting -> {
                            navigationIcon = getDrawable(R.drawable.ic_nav_close)
                        }
                        R.id.nav_fragment_bridge_device_info -> {
                            navigationIcon = getDrawable(R.drawable.ic_nav_back)
                        }
                        R.id.nav_fragment_bridge_auto_update -> {
                            navigationIcon = getDrawable(R.drawable.ic_nav_back)
                        }
                        else -> LOG.error("current destination id NOT support")
                    }
                    // Tapping the icon goes through the back dispatcher, so it acts like a system
                    // back press.
                    setNavigationOnClickListener { navigateBack() }
                }
            }
        }

    }

    override fun onPause() {
        navController.removeOnDestinationChangedListener(listener)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // NavController calls a newly added listener right away with the current destination, so
        // the toolbar is refreshed on every resume.
        navController.addOnDestinationChangedListener(listener)
    }

    private fun navigateBack() {
       onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(BridgeSettingActivity::class.java.simpleName)
        private const val ARG_BRIDGE_ID = "bridgeSetting:bridgeId"
        private const val ARG_LOCK_ID = "bridgeSetting:lockId"

        fun createIntent(context: Context, lockId: String, bridgeId: String): Intent {
            return Intent(context, BridgeSettingActivity::class.java)
                .putExtra(ARG_BRIDGE_ID, bridgeId)
                .putExtra(ARG_LOCK_ID, lockId)
        }

    }

}
