/*
 * Hosts the Wi-Fi option choice in the setup flow for one lock and reports the outcome to the
 * calling activity through result codes. The caller builds the launch intent with createIntent,
 * and onCreate reads the same extras to create an activity-scoped view model. Events from that
 * model's LiveData drive everything else: progress shows the spinner, a property event starts the
 * navigation graph, and a next-action or selected-bridge event sets a result code and finishes.
 * Any failure event, or a missing lock id, finishes the activity without setting a result here.
 */
package com.bradalia.luna.ui.setup.chooseWifi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityChooseWifiOptionBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.setup.chooseWifi.viewmodel.ChooseWifiOptionViewModel
import com.bradalia.luna.ui.setup.chooseWifi.viewmodel.ChooseWifiOptionViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLoggerFactory
import unnamed.SetupStep

class ChooseWifiOptionActivity : BaseActivity() {

    private lateinit var binding: ActivityChooseWifiOptionBinding
    private lateinit var viewModel: ChooseWifiOptionViewModel
    /**
     * Read lazily from the intent on first use, which is during onCreate when the factory is
     * built; it defaults to false when the caller left the extra out.
     */
    private val launchedFromSettings: Boolean by lazy {
        intent.getBooleanExtra("wifi_setup_launched_from_settings", false)
    }

    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChooseWifiOptionBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val lockId = intent.extras?.getString("com.bradalia.lock_extras_key")
        // On this path navController and viewModel stay uninitialized, so nothing else may touch
        // them before the activity finishes.
        if (lockId == null) {
            LOG.error("lock id is null")
            finish()
        } else {
            navController = Navigation.findNavController(this, R.id.wifiOptionFragmentHolder)

            applyStatusBarTintHidden(binding.root, true)

            // The factory is given the lock id and the settings flag, so both must be known before
            // the model is first created.
            viewModel = ViewModelProvider(this, ChooseWifiOptionViewModelFactory(lockId, launchedFromSettings))
                .get(ChooseWifiOptionViewModel::class.java)

            val observeViewState: (OperationResult<ChooseWifiOptionViewModel.ChooseWifiEvent>) -> Unit = {
                when (it) {
                    is OperationResult.Progress -> {
                        binding.loadingProgress.visibility = View.VISIBLE
                    }
                    is OperationResult.Success -> {
                        renderState(it.value)
                    }
                    is OperationResult.Failure -> {
                        LOG.error("get user bridge failure")
                        finish()
                    }
                }
            }
            viewModel.eventLiveData.observe(this, observeViewState)

            // Routing the toolbar's back arrow through the dispatcher means any registered back
            // callbacks, for example in hosted fragments, handle it like the system back button.
            binding.wifiSetupHeaderToolbar.setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    private fun renderState(viewState: ChooseWifiOptionViewModel.ChooseWifiEvent) {
        when (viewState) {
            is ChooseWifiOptionViewModel.ChooseWifiEvent.ChooseWifiProperty -> {
                binding.loadingProgress.visibility = View.GONE
                // Setting the graph here rather than in the layout means the option fragments
                // appear only once this event arrives.
                navController.setGraph(R.navigation.choose_wifi_option_graph)
            }
            is ChooseWifiOptionViewModel.ChooseWifiEvent.ChooseWifiNextAction -> {
                finishWithAction(viewState.action)
            }
            is ChooseWifiOptionViewModel.ChooseWifiEvent.SelectedCoronadoResult -> {
                // The caller receives result code 1003 and reads the bridge's serial and ID from
                // these two extras.
                val bridgeIntent = Intent()
                    .putExtra("ChooseWifiOptionActivity:bridgeSerialNumber", viewState.coronado.serial)
                    .putExtra("ChooseWifiOptionActivity:bridgeID", viewState.coronado.getID())
                setResult(1003, bridgeIntent)
                finish()
            }
            else -> {
                LOG.warn("view model result type not support or used")
            }

        }
    }

    /**
     * Result codes: integrated Wi-Fi 1001, the setup step named START_VENUS_SETUP 1002, finish
     * page 1004; steps not listed here finish without setting a result.
     */
    private fun finishWithAction(targetAction: SetupStep) {
        when (targetAction) {
            SetupStep.SETUP_INTEGRATED_WIFI -> setResult(1001)
            SetupStep.START_VENUS_SETUP -> setResult(1002)
            SetupStep.FINISH_PAGE -> setResult(1004)
        }
        finish()
    }

    companion object {
        @JvmStatic
        fun createIntent(activity: Activity, lockID: String, launchedFromSettings: Boolean = false): Intent {
            // The extra keys must match the ones onCreate reads; when the flag is omitted, the
            // activity behaves as if it was not launched from settings.
            return Intent(activity, ChooseWifiOptionActivity::class.java)
                .apply {
                    putExtra("com.bradalia.lock_extras_key", lockID)
                    putExtra("wifi_setup_launched_from_settings", launchedFromSettings)
                }
        }

        private val LOG = AppLoggerFactory.getLogger(ChooseWifiOptionActivity::class.java)
    }
}
