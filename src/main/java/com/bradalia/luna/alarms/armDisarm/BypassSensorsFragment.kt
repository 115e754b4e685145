/*
 * Shows a Compose screen where the user confirms or cancels bypassing sensors before arming an
 * alarm hub. newInstance packs the hub, inhibiting devices, areas and arm state into the fragment
 * arguments, and onCreateView reads them back for BypassSensorsScreen. Confirming passes the
 * choice to the view model and pops the back stack; cancelling only pops it.
 */
package com.bradalia.luna.alarms.armDisarm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.ui.BaseFragment
import unnamed.ArmState
import unnamed.BypassSensorsScreen

class BypassSensorsFragment: BaseFragment() {

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and see
     * the arm-state update.
     */
    private val viewModel : AlarmArmDisarmViewModel by activityViewModels { AlarmArmDisarmViewModelFactory() }

    private fun onBypassSensors(alarmHub: AlarmHub, areasToArm: List<String>, inhibitDevices: List<String>, armState: ArmState) {
        // Only the hub id is forwarded; the areas, devices and state come from the screen's
        // confirm callback.
        viewModel.updateArmState(alarmHub.id, areasToArm, inhibitDevices, armState)
        requireActivity().supportFragmentManager.popBackStack()
    }

    private fun onCancelArming() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val context = requireContext()
        val view = ComposeView(context)
        val args = requireArguments()

        view.setContent {

            val alarmHub: AlarmHub = args["ALARM_HUB"] as AlarmHub
            fun inhibitDevices(): Map<AlarmDevice, String> {
                @Suppress("UNCHECKED_CAST")
                return args.getSerializable("INHIBITING_DEVICES") as Map<AlarmDevice, String>
            }
            // The !! throws if AREAS_TO_ARM is absent, so this fragment must be built through
            // newInstance.
            val areasToArm = args.getStringArray("AREAS_TO_ARM")!!.toList()

            BypassSensorsScreen(
                hub = alarmHub,
                onConfirm = ::onBypassSensors,
                onCancel = ::onCancelArming,
                sensorStates = inhibitDevices(),
                bypassed = areasToArm,
                armState = args["ARMSTATE"] as ArmState
            )
        }

        return view
    }

    companion object {

        fun newInstance(
            alarm: AlarmHub,
            inhibitingDevices: HashMap<AlarmDevice, String>,
            areasToArm : List<String>,
            armState: ArmState
        ): BypassSensorsFragment {

            val fragment = BypassSensorsFragment()
            val bundle = Bundle().apply {
                putParcelable("ALARM_HUB", alarm)
                // Taking a HashMap lets the map be stored as Serializable. These keys must match
                // the ones read in onCreateView.
                putSerializable("INHIBITING_DEVICES", inhibitingDevices)
                putStringArray("AREAS_TO_ARM", areasToArm.toTypedArray())
                putSerializable("ARMSTATE", armState)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
