/*
 * Presents the Wi-Fi setup choices and turns taps into setup steps on the activity-scoped
 * ChooseWifiOptionViewModel. The choices are built-in Wi-Fi, an existing bridge, or a new bridge.
 * eventLiveData drives the screen: a ChooseWifiProperty success makes option rows visible
 * according to its chooseWifiOption, while a failure posts FINISH_PAGE. The built-in Wi-Fi and
 * new-bridge taps post a SetupStep. The existing-bridge tap instead navigates inside the
 * activity's nav host using the generated directions action. The new-bridge row is hidden whenever
 * isSaharaLock returns true.
 */
package com.bradalia.luna.ui.setup.chooseWifi.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentChooseWifiOptionBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.chooseWifi.viewmodel.ChooseWifiOptionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ChooseWifiOption
import unnamed.ChooseWifiOptionFragmentDirections
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SetupStep

class ChooseWifiOptionFragment : BaseFragment() {
    /**
     * Same instance the activity holds, so posted steps and observed events go through state
     * shared beyond this fragment.
     */
    private val viewModel: ChooseWifiOptionViewModel by activityViewModels()
    private lateinit var mViewBinding: FragmentChooseWifiOptionBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = FragmentChooseWifiOptionBinding.inflate(inflater, container, false).root
        mViewBinding = FragmentChooseWifiOptionBinding.bind(root)
        // These two rows get their listeners up front; the existing-bridge row gets its listener
        // only when showExistBridge runs.
        mViewBinding.useBuiltInWifi.setOnClickListener { onUseBuiltInWifiClick(it) }
        mViewBinding.setUpNewBridge.setOnClickListener { onSetUpNewBridgeClick(it) }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner so a result arriving after the view is gone does not touch
        // the binding.
        viewModel.eventLiveData.observe(viewLifecycleOwner, ::observeWifiState)

        // Only ever sets the new-bridge row and its divider to GONE; nothing in this class makes
        // them visible again.
        hideNewBridgeOptions()
    }

    /**
     * On failure the flow skips ahead to FINISH_PAGE, so no option chooser is left on screen.
     */
    private fun observeWifiState(result: OperationResult<ChooseWifiOptionViewModel.ChooseWifiEvent>) {
        when (result) {
            is OperationResult.Progress -> log.debug("choose wifi option processing")
            is OperationResult.Success -> renderState(result.value)
            is OperationResult.Failure -> {
                log.error("get user bridge failure ${result.error}")
                viewModel.postNextAction(SetupStep.FINISH_PAGE)
            }
        }
    }

    private fun hideNewBridgeOptions() {
        if (viewModel.isSaharaLock()) {
            mViewBinding.setUpNewBridge.visibility = GONE
            mViewBinding.setUpNewWifiBridgeDivider.visibility = GONE
        }
    }

    /**
     * Only ChooseWifiProperty changes the screen; any other event type just logs.
     */
    private fun renderState(chooseWifiState: ChooseWifiOptionViewModel.ChooseWifiEvent) {
        if (chooseWifiState is ChooseWifiOptionViewModel.ChooseWifiEvent.ChooseWifiProperty) {
            renderWifiOptions(chooseWifiState)
        } else {
            log.debug("view model result type not support or used")
        }
    }

    private fun renderWifiOptions(
        chooseWifiState: ChooseWifiOptionViewModel.ChooseWifiEvent.ChooseWifiProperty
    ) {
        // Each branch only adds visible rows. For example, EXIST_EXTERNAL_CORONADO shows just the
        // existing-bridge row, and INTEGRATED_WIFI_AND_EXIST_EXTERNAL_CORONADO shows both.
        // ONLY_NEW_BRIDGE shows neither, leaving the new-bridge row, unless hideNewBridgeOptions
        // removed it.
        when (chooseWifiState.chooseWifiOption) {
            ChooseWifiOption.INTEGRATED_WIFI_AND_EXIST_EXTERNAL_CORONADO -> {
                showBuiltInWifi()
                showExistBridge()
            }
            ChooseWifiOption.EXIST_EXTERNAL_CORONADO -> {
                showExistBridge()
            }
            ChooseWifiOption.INTEGRATED_WIFI -> {
                showBuiltInWifi()
            }
            ChooseWifiOption.ONLY_NEW_BRIDGE -> {
                log.debug("only new bridge")
            }
        }
    }

    private fun showBuiltInWifi() {
        mViewBinding.useBuiltInWifiDivider.visibility = VISIBLE
        mViewBinding.useBuiltInWifi.visibility = VISIBLE
    }

    /**
     * Sets the click listener here rather than in onCreateView, so the row is clickable only once
     * an event has made it visible.
     */
    private fun showExistBridge() {
        mViewBinding.connectToExistBridgeDivider.visibility = VISIBLE
        mViewBinding.connectToExistBridge.visibility = VISIBLE
        mViewBinding.connectToExistBridge.setOnClickListener {
            onConnectToExistBridgeClick(it)
        }
    }

    private fun onConnectToExistBridgeClick(it: View) {
        // The activity's nav host (wifiOptionFragmentHolder, as ChooseWifiOptionActivity finds it).
        val navController = Navigation.findNavController(requireActivity(), R.id.wifiOptionFragmentHolder)
        // Generated navigation action from this destination to the existing-bridge list.
        val action = ChooseWifiOptionFragmentDirections.actionChooseWifiSetupBridgeToChooseExistBridgeList()
        navController.navigate(action)
    }

    private fun onSetUpNewBridgeClick(it: View) {
        // Starts new-bridge setup by posting a step instead of navigating within this nav graph.
        viewModel.postNextAction(SetupStep.START_VENUS_SETUP)
    }

    private fun onUseBuiltInWifiClick(it: View) {
        // Likewise hands built-in Wi-Fi setup to whatever consumes the posted step.
        viewModel.postNextAction(SetupStep.SETUP_INTEGRATED_WIFI)
    }

    companion object {
        /**
         * One logger for all instances, tagged with the class's simple name.
         */
        private val log: Logger4 = LoggerProvider.getLogger(ChooseWifiOptionFragment::class.java.simpleName)
    }
}
