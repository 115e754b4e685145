/*
 * Shows the Wi-Fi setup options as a list. It reads the options model from its navigation
 * arguments, has the ViewModel turn it into row data, and hands the rows, the ViewModel and the
 * model to ChooseWifiOptionsAdapter. The ViewModel comes from the host activity's store, so row
 * clicks reach the same instance whose state the activity observes.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.databinding.FragmentChooseOptionsV2Binding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory

class ChooseWifiOptionFragmentV2 : BaseFragment() {

    companion object {
        /**
         * This only runs if the activity's store has no ChooseWifiOptionsV2ViewModel yet, and the
         * lock id for it is read from this fragment's arguments through
         * ChooseExitingBridgeListFragmentV2Args.
         */
        private fun createViewModelFactory(fragment: ChooseWifiOptionFragmentV2): ViewModelProvider.Factory {
            // Fails early when the fragment is not attached to an activity
            fragment.requireActivity()
            return ChooseWifiOptionsV2ViewModelFactory(
                ChooseExitingBridgeListFragmentV2Args.fromBundle(fragment.requireArguments()).lockId
            )
        }
    }

    @Suppress("ktlint:standard:property-naming")
    private val viewModel by activityViewModels<ChooseWifiOptionsV2ViewModel> {
        createViewModelFactory(this@ChooseWifiOptionFragmentV2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        with(FragmentChooseOptionsV2Binding.inflate(inflater)) {
            val args = ChooseWifiOptionFragmentV2Args.fromBundle(requireArguments())
            val optionsModel = args.chooseWifiOptionsModel
            // With no options model the list gets no adapter, and its visibility stays as the
            // layout sets it.
            optionsModel?.run {
                val dataList = viewModel.toDataModels(this)
                optionsRecyclerView.visibility = View.VISIBLE
                optionsRecyclerView.adapter = ChooseWifiOptionsAdapter(
                    requireContext(), dataList, viewModel, optionsModel
                )
            }
            return root
        }
    }
}
