/*
 * Shows the settings for a button alarm device as a Compose screen inside a fragment. The device
 * and a flag come from a view model shared with the host activity, and the flag, when true, puts a
 * progress spinner modal over the screen. Each screen callback either navigates to another
 * destination, sends an edited device to the view model, or opens a guide chosen by the button's
 * serial. Choosing cameras instead starts a separate activity, whose modal texts depend on the
 * button's panic alarm setting.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.shared_use_cases.ConnectToCameraActivity
import com.bradalia.luna.ui.BaseFragment
import unnamed.ButtonSettingsFragmentDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.ButtonSettingsScreen

class ButtonSettingsFragment : BaseFragment() {
    /**
     * Scoped to the host activity, so this instance outlives the fragment and is shared with any
     * fragment of that activity that asks for it the same way.
     */
    private val viewModel: AlarmDeviceSettingsViewModel by activityViewModels { AlarmDeviceSettingsViewModelFactory() }

    /**
     * Defaults only; navigateToSelectCameras overwrites both fields on every call before using
     * them, so they hold the texts of the last selection.
     */
    private var titleResId = R.string.connect_to_camera_modal_title
    private var messageResId = R.string.connect_to_camera_modal_subtitle

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                // collectAsState recomposes the screen whenever either flow emits, so the screen
                // and the guide callbacks always see the latest device.
                val device by viewModel.getAlarmDeviceFlow().collectAsState()
                val enabled by viewModel.getEnabledFlow().collectAsState()

                if (enabled) {
                    PelneTroProgressSpinnerModal()
                }

                // The cast throws ClassCastException if the device flow ever holds something other
                // than a Button.
                ButtonSettingsScreen(
                    model = viewModel,
                    button = device as Button,
                    onBackClick = { onNavigateBack() },
                    onDeviceSettingsClick = { onChangeButtonMode() },
                    onUtilityOneClick = { onChangeChimeTone() },
                    onInfoTwoClick = { onTestDeviceSignal() },
                    onInfoThreeClick = { onDisconnectDevice() },
                    onDeviceNameClick = { navigateToEditDeviceName() },
                    onInfoOneClick = { navigateToEditDeviceLocation() },
                    onDeviceChipClick = { navigateToSelectCameras(it) },
                    onAlarmChanged = {
                        viewModel.updateDevice(it)
                    },
                    onUtilityTwoClick = {
                        DeviceSerialRouter.dispatchBySerial(requireContext(), (device as Button).serial, GuideType.INSTALLATION_GUIDE)
                    },
                    onUtilityThreeClick = {
                        DeviceSerialRouter.dispatchBySerial(requireContext(), (device as Button).serial, GuideType.TROUBLESHOOT)
                    },
                )
            }
        }
    }

    private fun navigateToEditDeviceName() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionGlobalDeviceSettingsEditDeviceName())
    }

    private fun navigateToEditDeviceLocation() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionGlobalDeviceSettingsEditDeviceLocation())
    }

    private fun onChangeChimeTone() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionToChangeChimeTones())
    }

    private fun onNavigateBack() {
        // popBackStack returns false when there is nothing to pop, and that result is ignored
        // here.
        findNavController().popBackStack()
    }

    fun onChangeButtonMode() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionToButtonMode())
    }

    private fun onTestDeviceSignal() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionGlobalNavSettingsToTest(true))
    }

    private fun onDisconnectDevice() {
        findNavController().navigate(ButtonSettingsFragmentDirections.actionGlobalDeviceSettingsDisconnectDevice())
    }

    /**
     * For example, a button with panicAlarmEnabled true gets the panic title and subtitle, and one
     * with it false gets the standard pair, each sent with the button's ID.
     */
    fun navigateToSelectCameras(device: AugDevice) {
        val button = device as Button

        if (button.panicAlarmEnabled) {
            titleResId = R.string.connect_to_camera_modal_title_panic
            messageResId = R.string.connect_to_camera_modal_subtitle_panic
        } else {
            titleResId = R.string.connect_to_camera_modal_title
            messageResId = R.string.connect_to_camera_modal_subtitle
        }

        val intent =
                ConnectToCameraActivity.createIntent(
                        requireContext(),
                        titleResId,
                        messageResId,
                        button.getID()
                )
        // The activity is started outside the navigation graph, so this fragment stays as it was
        // underneath it.
        startActivity(intent)
    }
}
