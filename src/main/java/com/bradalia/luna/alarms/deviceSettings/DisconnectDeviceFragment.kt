/*
 * Shows a Compose screen for disconnecting an alarm device and connects it to two activity-scoped
 * view models, so their state is shared with other fragments in the same activity. onCreateView
 * collects the alarm view model's device, enabled and device-resources flows as Compose state and
 * passes their values to DisconnectDeviceScreen. The screen gets the fragment's methods as
 * callbacks for disconnecting, going back, deleting and starting the disconnect guide.
 */
package com.bradalia.luna.alarms.deviceSettings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.common.dashboard.StatusDashboardViewModel
import com.bradalia.luna.ui.common.dashboard.StatusDashboardViewModelFactory
import unnamed.AlarmNavDirections
import unnamed.DeviceSerialRouter
import unnamed.GuideType
import unnamed.PelneTroProgressSpinnerModal
import unnamed.DisconnectDeviceScreen

class DisconnectDeviceFragment : BaseFragment() {

    /**
     * The factory runs only when the activity has no instance yet, and later fragments reuse the
     * same view model.
     */
    private val alarmViewModel: AlarmDeviceSettingsViewModel by activityViewModels {
        createAlarmDeviceSettingsViewModelFactory()
    }

    private val statusViewModel: StatusDashboardViewModel by activityViewModels {
        DisconnectDeviceFragment.createStatusDashboardViewModelFactory()
    }

    private fun onNavigateBack() {
        findNavController().popBackStack()
    }

    fun disconnectDevice(deviceId: String) {
        // The favorite is deleted before navigation, so the deletion call is made while this
        // fragment is still current.
        statusViewModel.deleteFavorite(deviceId)
        findNavController().navigate(
            AlarmNavDirections.actionGlobalAlarmDeviceSettingsSystemSettings(),
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // This is read inside setContent, so it runs again on each recomposition rather
                // than once at view creation.
                val statusBarColor = requireActivity().window.statusBarColor
                val alarmDevice = alarmViewModel.getAlarmDeviceFlow().collectAsState()
                val loading =
                    alarmViewModel.getEnabledFlow().collectAsState()
                val deviceResourcesFlow =
                    alarmViewModel.getDeviceResourcesStateFlow().collectAsState()
                // The spinner is drawn only while the enabled flow holds true, and the screen
                // below is still composed alongside it.
                if (loading.value) {
                    PelneTroProgressSpinnerModal()
                }

                DisconnectDeviceScreen(
                    alarmDevice.value,
                    alarmViewModel,
                    statusBarColor,
                    ::disconnectDevice,
                    ::onNavigateBack,
                    ::onDeviceDeleteRequested,
                    deviceResourcesFlow.value.mainImageUrls.productImage,
                    { onDisconnectRequested(alarmDevice) },
                )
            }
        }
    }

    /**
     * It takes the State holder rather than its value, so the serial is read when the request
     * fires and reflects the latest device.
     */
    private fun onDisconnectRequested(alarmDevice: State<AlarmDevice>) {
        DeviceSerialRouter.dispatchBySerial(
            requireContext(),
            alarmDevice.value.serial,
            GuideType.DISCONNECT_DEVICE,
        )
    }

    private fun onDeviceDeleteRequested(deviceToBeDeleted: AlarmDevice) {
        alarmViewModel.deleteDevice(deviceToBeDeleted)
    }

    private fun createAlarmDeviceSettingsViewModelFactory() =
        AlarmDeviceSettingsViewModelFactory()

    companion object {
        fun createStatusDashboardViewModelFactory(): ViewModelProvider.Factory =
            StatusDashboardViewModelFactory()
    }
}
