/*
 * Shows the error screen for a failed device test as Compose content and handles its two buttons.
 * The screen's checked flag lives in remembered Compose state. The test button may set that flag,
 * ask the activity-shared test view model to put the hub back in test mode, and then move on,
 * while back just pops the stack. Forward navigation runs only while this fragment is the current
 * destination, and picks the test intro or the ready-to-use screen from the settings view model.
 */
package com.bradalia.luna.alarms.devices.deviceTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.ui.BaseFragment
import unnamed.GeneralDeviceTestErrorFragmentDirections
import unnamed.GeneralDeviceTestErrorScreen

class GeneralDeviceTestErrorFragment : BaseFragment() {

    val navArgs by navArgs<GeneralDeviceTestErrorFragmentArgs>()

    /**
     * Both view models are scoped to the activity, so their state is shared with any other
     * fragment of the same activity.
     */
    private val testViewModel by activityViewModels<AlarmDeviceTestViewModel>()
    private val settingsViewModel by activityViewModels<AlarmDeviceSettingsViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                // remember keeps the flag across recompositions, but it starts false again
                // whenever this view is created anew.
                val checked = remember { mutableStateOf(false) }
                GeneralDeviceTestErrorScreen(
                    checked.isChecked(),
                    { testAction(checked) },
                    { backAction() },
                )
            }
        }
    }

    private fun MutableState<Boolean>.setChecked(checked: Boolean) {
        value = checked
    }

    private fun MutableState<Boolean>.isChecked() = value

    private fun testAction(snoozeCheckedState: MutableState<Boolean>) {
        // Test mode is re-enabled only when the screen is not test-only and the action is for a
        // failed test; every other combination just navigates.
        if (navArgs.isTestOnly.not() && navArgs.isActionForTestFail) {
            snoozeCheckedState.setChecked(true)
            startDeviceTest()
        } else {
            navigateToNextScreen()
        }
    }

    private fun backAction() {
        findNavController().popBackStack()
    }

    private fun startDeviceTest() {
        // Puts the hub back in test mode before leaving.
        testViewModel.setAlarmHubTestMode(
            alarmId = settingsViewModel.getAlarmHubFlow().value.id,
            enabled = true,
        )
        navigateToNextScreen()
    }

    private fun navigateToNextScreen() {
        // With no current destination there is nothing to navigate from, so the method returns
        // without doing anything.
        val nextDestinationId =
            findNavController().currentDestination?.id ?: return
        // The directions below belong to this fragment, so navigation is skipped once another
        // destination is current, which also ignores a repeated tap after leaving.
        if (nextDestinationId == R.id.generalDeviceTestErrorFragment) {
            val nextDirection =
                if (settingsViewModel.isVisible()) {
                    GeneralDeviceTestErrorFragmentDirections.actionNavAlarmTestDeviceToTestDeviceIntro()
                } else {
                    GeneralDeviceTestErrorFragmentDirections.actionGlobalDeviceReadyToUse()
                }
            findNavController().navigate(nextDirection)
        }
    }
}
