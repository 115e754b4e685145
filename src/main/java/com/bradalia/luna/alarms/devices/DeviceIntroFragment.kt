/*
 * Opens alarm device setup by showing an intro screen built from the setup data and device
 * resources held in a view model the activity shares. onCreateView loads the setup data into a
 * field before the screen can call back into this fragment. Continue then branches on device type:
 * a hub goes straight to its positioning step, and any other type first goes to the check that a
 * hub is installed. Dismissing finishes the activity.
 */
package com.bradalia.luna.alarms.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceIntroScreen
import unnamed.getDeviceIntroText

class DeviceIntroFragment : BaseFragment() {

    private val viewModel: AlarmDeviceSetupDataViewModel by activityViewModels(
        factoryProducer = { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }
    )

    /**
     * Assigned only in onCreateView, so onContinueClicked must not run before the view exists, or
     * this lateinit throws.
     */
    private lateinit var mSetupAlarmData: AlarmDevice

    private fun onContinueClicked() {
        // For example, an ALARM_HUB device skips the hub-installed check and goes straight to
        // positioning.
        if (mSetupAlarmData.deviceType == AugDeviceType.ALARM_HUB) {
            findNavController().navigate(DeviceIntroDirections.actionDeviceIntroToPositionAlarmHub())
        } else {
            findNavController().navigate(DeviceIntroDirections.actionDeviceIntroToAlarmHubInstalledCheck())
        }
    }

    fun onDismiss() {
        // Ends the whole host activity, not just this step, so the setup flow is left rather than
        // stepped back through.
        requireActivity().finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        mSetupAlarmData = viewModel.getAlarmSetupData()

        // Captured once per view creation for the image, while the device type below is fetched
        // again on each composition.
        val response = viewModel.getDeviceResources()

        return ComposeView(requireContext()).apply {
            setContent {
                DeviceIntroScreen(
                    productImageUrl = response.mainImageUrls.productImage,
                    title = stringResource(id = R.string.avoscreen_welcometext),
                    deviceType = viewModel.getDeviceResources().publicName ?: "",
                    deviceIntroDescription = getDeviceIntroText(mSetupAlarmData.serial),
                    onPrimaryButtonClicked = { onContinueClicked() },
                    onDismissSetup = { onDismiss() }
                )
            }
        }
    }
}
