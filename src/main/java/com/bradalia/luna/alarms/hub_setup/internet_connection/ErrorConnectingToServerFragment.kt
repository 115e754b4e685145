/*
 * Shows the server-connection error screen as a Compose view whose three buttons map onto this
 * fragment's methods. Try again pops back to the previous destination, get help opens a
 * server-failure guide for the alarm hub, and exit deletes the current hub setup and closes the
 * activity.
 */
package com.bradalia.luna.alarms.hub_setup.internet_connection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModel
import com.bradalia.luna.alarms.devices.AlarmDeviceSetupDataViewModelFactory
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.ui.BaseFragment
import unnamed.DeviceSetupRouter
import unnamed.ErrorConnectionButtons
import unnamed.GuideType
import unnamed.MainTheme

class ErrorConnectingToServerFragment: BaseFragment() {

    /**
     * Scoped to the activity, so it holds the same setup data that the earlier fragments in this
     * flow filled in.
     */
    private val viewModel: AlarmDeviceSetupDataViewModel by
    activityViewModels { AlarmDeviceSetupDataViewModelFactory(requireActivity()) }

    private fun popBackStackNav() {
        findNavController().popBackStack()
    }

    fun tryAgain() {
        popBackStackNav()
    }

    fun getHelp() {
        DeviceSetupRouter.route(requireContext(), GuideType.FAILURE_SERVER, AugDeviceType.ALARM_HUB)
    }

    fun exitSetUp() {
        // The id comes from the shared setup data, so the delete targets the hub from this flow;
        // finish is called only after the delete request is made.
        val setupKey = viewModel.getAlarmSetupData().id
        viewModel.deleteAlarmHub(setupKey)
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The view returned by super is ignored; only the ComposeView built here is shown.
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireActivity()).apply {
            setContent {
                MainTheme {
                    ErrorConnectionButtons(onExit = { exitSetUp() }, onTryAgain = { tryAgain() }, onGetHelp = { getHelp() })
                }
            }
        }
    }
}
