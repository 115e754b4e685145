/*
 * Shows the settings screen for one bridge, picked by the lockId and bridgeId navigation
 * arguments, and keeps the views in step with a view model's results. User actions on the
 * offline-notification switch and the troubleshooting row go to the view model, while the
 * factory-reset and signal-strength rows navigate away directly. The view model's uiEvents stream
 * drives the screen: Progress hides the content behind a spinner, Success restores it and applies
 * the event, and Failure restores it and either reverts the switch or logs. The view model is only
 * assigned in onViewCreated, so the listeners set in onCreateView rely on it existing by the time
 * the user taps.
 */
package com.bradalia.luna.settings.bridgeV2.setting.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeSettingBinding
import com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModel
import com.bradalia.luna.settings.bridgeV2.setting.viewmodel.BridgeSettingFragmentViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.AppLoggerFactory
import unnamed.UpdateNotificationException

class BridgeSettingFragment : BaseFragment() {
    /**
     * Supplies lockId and bridgeId, used for the view model factory and passed on to both
     * navigation targets.
     */
    private val navArgs: BridgeSettingFragmentArgs by navArgs()
    private lateinit var mViewBinding: FragmentBridgeSettingBinding
    private lateinit var viewModel: BridgeSettingFragmentViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mViewBinding = FragmentBridgeSettingBinding
            .bind(FragmentBridgeSettingBinding.inflate(layoutInflater, container, false).root)
        // Looks up the activity's nav_host_fragment controller, so this fragment needs a host
        // activity that has that view.
        val navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        // Every change of the switch, whether by the user or in code, reaches the view model,
        // which is why showResult and showFailure detach this listener before setting isChecked.
        mViewBinding.bridgeSettingSwitch.setOnCheckedChangeListener {
                buttonView, isChecked ->
            viewModel.updateOfflineNotification(isChecked)
        }
        mViewBinding.bridgeSettingTroubleShooting.setOnClickListener {
            viewModel.showHelpIntent()
        }
        mViewBinding.bridgeSettingsFactoryReset.setOnClickListener {
            // Pops this screen before navigating, so the reset screen takes its place instead of
            // being stacked on top of it.
            navController.navigateUp()
            navController.navigate(
                BridgeSettingFragmentDirections.actionToBridgeFactoryReset(navArgs.lockId),
            )
        }
        mViewBinding.bridgeSettingsSignalStrength.setOnClickListener {
            // Same pop-then-navigate order as the factory reset row, also passing bridgeId.
            navController.navigateUp()
            navController.navigate(
                BridgeSettingFragmentDirections.actionToBridgeSignalStrength(
                    navArgs.lockId,
                    navArgs.bridgeId,
                ),
            )
        }

        return mViewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clearing the store before get drops any earlier view model, so each new view gets a
        // fresh one built from the current arguments and starts its loading again.
        viewModelStore.clear()
        val factory = BridgeSettingFragmentViewModelFactory(navArgs.lockId, navArgs.bridgeId)
        viewModel = ViewModelProvider(this, factory)
            .get(BridgeSettingFragmentViewModel::class.java)
        val binding = mViewBinding
        // Tied to the view's lifecycle, so events stop when the view is destroyed even if the
        // fragment stays on the back stack.
        viewModel.uiEvents.observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Progress -> {
                    // Hides the whole content, not just the values, so the user sees only the
                    // spinner until a result arrives.
                    hideDeviceInfo()
                    binding.bridgeSettingLoadingProgress.visibility = View.VISIBLE
                }
                is OperationResult.Success -> {
                    binding.bridgeSettingLoadingProgress.visibility = View.GONE
                    showDeviceInfo()
                    showResult(it.value)
                }
                is OperationResult.Failure -> {
                    binding.bridgeSettingLoadingProgress.visibility = View.GONE
                    showDeviceInfo()
                    showFailure(it)
                }
            }
        }
    }

    /**
     * Only an UpdateNotificationError is handled visibly: the switch is set back to the state
     * carried in the error, for example unchecked again after a failed attempt to enable it; any
     * other failure is only logged.
     */
    private fun showFailure(fail: OperationResult.Failure) {
        val cause = fail.cause
        if (cause is UpdateNotificationException.UpdateNotificationError) {
            // Restore the switch state without triggering another update
            mViewBinding.bridgeSettingSwitch.setOnCheckedChangeListener(null)
            mViewBinding.bridgeSettingSwitch.isChecked = cause.isChecked
            mViewBinding.bridgeSettingSwitch.setOnCheckedChangeListener { buttonView, isChecked
                ->
                viewModel.updateOfflineNotification(isChecked)
            }
        } else {
            logger.error("handle view model fail ${fail.error.message}")
        }
    }

    /**
     * Applies one Success value; the when covers every UiEvent type shown, and only
     * BridgeInitProperties changes the views.
     */
    private fun showResult(resultValue: BridgeSettingFragmentViewModel.UiEvent) =
        when (resultValue) {
            is BridgeSettingFragmentViewModel.UiEvent.BridgeInitProperties -> {
                // Fills the title string's placeholder with the lock name.
                mViewBinding.bridgeSettingTitle.text = String.format(
                    getString(R.string.bridge_settings_title),
                    resultValue.lockName,
                )

                // Without detaching first, loading a stored true value would fire
                // updateOfflineNotification(true) as if the user had toggled it.
                mViewBinding.bridgeSettingSwitch.setOnCheckedChangeListener(null)
                mViewBinding.bridgeSettingSwitch.isChecked = resultValue.bridgeNotifyWhenOffline
                mViewBinding.bridgeSettingSwitch.setOnCheckedChangeListener { buttonView, isChecked
                    ->
                    viewModel.updateOfflineNotification(isChecked)
                }
                mViewBinding.bridgeSettingFirmwareVersion.setValue(resultValue.firmwareVersion)
                mViewBinding.bridgeSettingSerialNumber.setValue(resultValue.serialNumber)
            }
            is BridgeSettingFragmentViewModel.UiEvent.OfflineNotificationUpdated -> {
                logger.debug("bridge update notification success")
            }
            is BridgeSettingFragmentViewModel.UiEvent.LaunchHelpIntent -> {
                // Launched from the activity, using the intent the view model built in response to
                // showHelpIntent.
                requireActivity().startActivity(resultValue.intent)
            }
        }

    /**
     * Hides the same eleven views that showDeviceInfo shows; a view added to the layout must go in
     * both lists or it stays visible during loading.
     */
    private fun hideDeviceInfo() {
        mViewBinding.bridgeSettingDeviceInformationTitle.visibility = View.GONE
        mViewBinding.bridgeSettingFirmwareVersion.visibility = View.GONE
        mViewBinding.bridgeSettingLine1.visibility = View.GONE
        mViewBinding.bridgeSettingLine2.visibility = View.GONE
        mViewBinding.bridgeSettingSwitch.visibility = View.GONE
        mViewBinding.bridgeSettingTitle.visibility = View.GONE
        mViewBinding.bridgeSettingTroubleShooting.visibility = View.GONE
        mViewBinding.bridgeSettingWifiImage.visibility = View.GONE
        mViewBinding.bridgeSettingsFactoryReset.visibility = View.GONE
        mViewBinding.bridgeSettingsSignalStrength.visibility = View.GONE
        mViewBinding.bridgeSettingSerialNumber.visibility = View.GONE
    }

    private fun showDeviceInfo() {
        mViewBinding.bridgeSettingDeviceInformationTitle.visibility = View.VISIBLE
        mViewBinding.bridgeSettingFirmwareVersion.visibility = View.VISIBLE
        mViewBinding.bridgeSettingLine1.visibility = View.VISIBLE
        mViewBinding.bridgeSettingLine2.visibility = View.VISIBLE
        mViewBinding.bridgeSettingSwitch.visibility = View.VISIBLE
        mViewBinding.bridgeSettingTitle.visibility = View.VISIBLE
        mViewBinding.bridgeSettingTroubleShooting.visibility = View.VISIBLE
        mViewBinding.bridgeSettingWifiImage.visibility = View.VISIBLE
        mViewBinding.bridgeSettingsFactoryReset.visibility = View.VISIBLE
        mViewBinding.bridgeSettingsSignalStrength.visibility = View.VISIBLE
        mViewBinding.bridgeSettingSerialNumber.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Shared by all instances and tagged with the class's simple name.
         */
        private val logger = AppLoggerFactory.getLogger(BridgeSettingFragment::class.java.simpleName)
    }
}
