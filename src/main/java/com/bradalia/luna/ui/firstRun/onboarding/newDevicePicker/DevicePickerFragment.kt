/*
 * Shows one level of a device picker tree, identified by a key taken from its arguments. It
 * observes the activity-scoped view model's picker data for that key. On success it asks for that
 * key's title and subtitle and refills the adapter's list. When an option is tapped, an option
 * with no universal device ID opens a deeper level keyed by the option's destination, either
 * through the navigation controller or through a back-stacked fragment transaction. An option with
 * an ID builds an onboarding setup intent. The intent is handed to a hosting
 * NewDeviceSetupActivity; otherwise it is returned as the activity result and the activity
 * finishes.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDevicePickerBinding
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.devicePicker.DevicePickerDataModel
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.NewDeviceSetupActivity
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.bradalia.luna.utils.Result
import unnamed.DevicePickerListener
import unnamed.LockHardwareType

class DevicePickerFragment : BaseFragment(), DevicePickerListener {

    companion object {
        /**
         * Creates a new [DevicePickerFragment] instance given the picker key.
         */
        fun newInstance(pickerKey: String?): DevicePickerFragment? {
            val pickerFrag = DevicePickerFragment()
            // The 3 is only the bundle's initial capacity; one entry is stored.
            val args = Bundle(3)
            // This key must match the one read back in onCreate.
            args.putString("DevicePickerFragment::key", pickerKey)
            pickerFrag.arguments = args
            return pickerFrag
        }
    }

    /**
     * Stays null when there are no arguments or the key was null; it is passed to the view model
     * as is.
     */
    var pickerKey: String? = null
    lateinit var recyclerView: RecyclerView
    lateinit var adapter: DevicePickerSelectionAdapter
    lateinit var onboardNewDeviceViewModel: OnboardNewDeviceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pickerKey = arguments?.getString("DevicePickerFragment::key")

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentDevicePickerBinding.inflate(inflater, container, false)
        val view = binding.root
        recyclerView = binding.devicePickerRecyclerView;
        val factory = OnboardNewDeviceViewModelFactory()
        onboardNewDeviceViewModel =
            ViewModelProviders.of(requireActivity(), factory).get(OnboardNewDeviceViewModel::class.java)
        adapter = DevicePickerSelectionAdapter(requireContext(), this)
        recyclerView.adapter = adapter
        // Observed with the fragment's view as lifecycle owner, so updates are tied to this
        // fragment's view lifecycle rather than the activity's.
        onboardNewDeviceViewModel.getDevicePicker(pickerKey).observe(viewLifecycleOwner) { state ->
            onStateChanged(
                state
            )
        }
        return view
    }

    /**
     * On success the whole list is cleared and refilled, hence the full notifyDataSetChanged. On
     * failure the list already shown is left unchanged.
     */
    private fun onStateChanged(state: Result<DevicePickerDataModel>) {
        when (state) {
            is Result.Success -> {
                onboardNewDeviceViewModel.loadTitle(pickerKey)
                onboardNewDeviceViewModel.loadSubtitle(pickerKey)
                adapter.items.clear()
                adapter.items.addAll(state.value.options)
                adapter.notifyDataSetChanged()
            }

            is Result.Failure -> {
            }
        }
    }

    override fun onDevicePickerOptions(devicePickerDataModel: DevicePickerOptionsModel) {
        val universalDeviceId = devicePickerDataModel.universalDeviceID
        // A null or empty ID means the option leads to another picker level instead of a device.
        if (universalDeviceId.isNullOrEmpty()) {
            // The option's destination becomes the next level's key. On the navigation path only
            // this instance's arguments bundle is used.
            val navigateFrag = newInstance(devicePickerDataModel.destination)
            // In a navigation host (NewDeviceSetupActivity) the deeper picker is the graph's picker.
            if (parentFragment is NavHostFragment) {
                // The return stops the fragment-transaction path below from also running.
                findNavController().navigate(R.id.device_picker_fragment, navigateFrag?.arguments)
                return
            }
            // Added to the back stack so back returns to this level.
            requireActivity().supportFragmentManager
                .beginTransaction()
                .addToBackStack(null)
                .replace(R.id.fragmentContainer, navigateFrag as Fragment)
                .commit()
        } else {
            val humanHardwareType = devicePickerDataModel.deviceSetupType
            // Looks up the device code for the picked ID through the view model.
            val dc = onboardNewDeviceViewModel.getDeviceCode(universalDeviceId)
            val data = CapabilitiesInput(
                deviceType = humanHardwareType,
                deviceID  = null,
                universalDeviceID  = universalDeviceId
            )
            val intent =
                ISSNewDeviceSetupActivity.buildIntentWithOnboarding(requireContext(), dc, data)
            // The setup host takes the pick as it takes the picker activity's result (request 8).
            (requireActivity() as? NewDeviceSetupActivity)?.let {
                // 10 is used for the M5MODULE ID and 9 for any other ID, the same choice as below.
                // Returning here keeps the host activity from being finished.
                it.onActivityResult(8, if (universalDeviceId == LockHardwareType.M5MODULE.value) 10 else 9, intent)
                return
            }
            // For example, an ID equal to LockHardwareType.M5MODULE.value gives result 10, and any
            // other non-empty ID gives 9. The intent then reaches the caller when finish() closes
            // the activity.
            if(universalDeviceId == LockHardwareType.M5MODULE.value){
                requireActivity().setResult(10, intent)
            } else {
                requireActivity().setResult(9, intent)
            }
            requireActivity().finish()
        }
    }
}
