/*
 * Hosts the Wi-Fi option choice for one lock. It takes the lock id from its launch intent, builds
 * ChooseWifiOptionsV2ViewModel with it, and turns each ViewState the ViewModel emits into either a
 * navigation step or a finish with a result code. A successful fetch installs the navigation graph
 * with the options model. Picks made in the fragments come back through the same shared ViewModel
 * and end the activity with codes 1001 to 1004, and a bridge pick also carries serial and id
 * extras. The toolbar's navigation button asks the ViewModel for a retry rather than closing the
 * screen.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.bradalia.luna.R
import com.bradalia.luna.databinding.ActivityChooseWifiOptionsV2Binding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.chooseWifiOptionsModel.ChooseWifiOptionsModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModel.ViewState
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory
import org.slf4j.LoggerFactory

@Suppress("KtLint:standard:property-naming")
class ChooseWifiOptionsActivityV2 : BaseActivity() {
    companion object {
        private val logger = LoggerFactory.getLogger(ChooseWifiOptionsActivityV2::class.java)
        /**
         * onCreate reads the lock id back under this same extra key, and an empty or missing value
         * makes the activity finish at once.
         */
        fun createIntent(context: Context, lockId: String): Intent {
            return Intent(context, ChooseWifiOptionsActivityV2::class.java).putExtra(
                "com.bradalia.lock_extras_key",
                lockId,
            )
        }

        /**
         * This reads lockId when the ViewModel is first created, so the viewModel property must
         * not be touched before onCreate assigns lockId, or the ViewModel is built with null.
         */
        private fun createViewModelFactory(activity: ChooseWifiOptionsActivityV2): ViewModelProvider.Factory {
            return ChooseWifiOptionsV2ViewModelFactory(activity.lockId)
        }

        private fun handleViewModelEvent(
            activity: ChooseWifiOptionsActivityV2,
            state: ViewState
        ) {
            // Each state maps to one outcome, and result codes 1001 to 1004 are what the launching
            // screen receives. NoInput finishes without setting any result.
            when (state) {
                is ViewState.API_SUCCESS -> {
                    activity.navigateToOptions(state.chooseWifiOptionsModel)
                }
                is ViewState.API_FAILED -> {
                    logger.error("Error fetching data from ChooseOptionsModel due to ${state.error}")
                }
                is ViewState.NewBridgeOption -> {
                    activity.apply {
                        setResult(1002)
                        finish()
                    }
                }

                is ViewState.ModuleOption -> {
                    activity.apply {
                        setResult(1001)
                        finish()
                    }
                }

                is ViewState.Existing_Bridge_Clicked -> {
                    activity.navigateToExistingBridgeList(state.chooseWifiOptionsModel)
                }

                is ViewState.NoInput -> {
                    logger.error("The Lock id is null in something is wrong ")
                    activity.finish()
                }
                is ViewState.Bridge_Selected -> {
                    // The chosen bridge's serial and id go back to the caller under these two
                    // keys, together with result 1003.
                    val data = Intent()
                        .putExtra("ChooseWifiOptionActivity:bridgeSerialNumber", state.coronado.serial)
                        .putExtra("ChooseWifiOptionActivity:bridgeID", state.coronado.id)
                    activity.setResult(1003, data)
                    activity.finish()
                }

                is ViewState.Retry -> {
                    activity.setResult(1004)
                    activity.finish()
                }
            }
        }

        private fun onNavigationClicked(activity: ChooseWifiOptionsActivityV2, view: View) {
            // Nothing finishes here, and whatever state postRetry leads to arrives through the
            // uiState observer.
            activity.viewModel.postRetry()
        }
    }

    val viewModel by viewModels<ChooseWifiOptionsV2ViewModel> {
        createViewModelFactory(this@ChooseWifiOptionsActivityV2)
    }
    lateinit var navController: NavController
    private var lockId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // You need explicit this to avoid ambiguity
        val activityBinding = ActivityChooseWifiOptionsV2Binding.inflate(layoutInflater).apply {
            wifiSetupHeaderToolbar.setNavigationOnClickListener { onNavigationClicked(this@ChooseWifiOptionsActivityV2, it) }
        }
        setContentView(activityBinding.root)
        applyStatusBarTintHidden(activityBinding.root, true)

        val navHost =
            supportFragmentManager.findFragmentById(R.id.chooseWifiNavHostFragment2) as NavHostFragment
        navController = navHost.navController

        // Without extras no observer is registered, and this method never creates the ViewModel.
        if (intent.extras != null) {
            this.lockId = intent.getStringExtra("com.bradalia.lock_extras_key")
            if (this.lockId.isNullOrEmpty()) {
                logger.error("lock id is null")
                this.finish()
            } else {
                // Observing with this activity as owner ties updates to its lifecycle. This is
                // also the first access of viewModel here, so the factory sees the lockId set just
                // above.
                viewModel.uiState.observe(this, Observer { state ->
                    handleViewModelEvent(this@ChooseWifiOptionsActivityV2, state)
                })
            }
        }
    }

    private fun navigateToOptions(chooseWifiOptionsModel: ChooseWifiOptionsModel) {
        val args = ChooseWifiOptionFragmentV2Args.Builder(chooseWifiOptionsModel, this.lockId)
        // setGraph replaces the graph and goes to its start destination with this bundle, which is
        // how the options fragment gets the model and the lock id as its arguments.
        navController.setGraph(
            R.navigation.navigation_choose_wifi_fragment_v2,
            args.build().toBundle()
        )
    }

    private fun navigateToExistingBridgeList(chooseWifiOptionsDataModel: ChooseWifiOptionsModel) {
        navController.navigate(
            ChooseWifiOptionFragmentV2Directions.actionChooseWifiSetupBridgeToChooseExistBridgeList(
                chooseWifiOptionsDataModel,
                lockId,
            ),
        )
    }
}
