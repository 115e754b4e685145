/*
 * Lists bridges that already exist so the user can pick one to use for Wi-Fi and then confirm with
 * a continue button. The list comes from the navigation arguments, and the adapter calls this
 * fragment back with the tapped bridge's id. The confirm tap goes to a view model shared with the
 * host activity, which handles the choice from there.
 */
package com.bradalia.luna.ui.setup.chooseWifi.version2.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.databinding.FragmentChooseExistBridgeListBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModel
import com.bradalia.luna.ui.setup.chooseWifi.version2.viewModel.ChooseWifiOptionsV2ViewModelFactory
import unnamed.OnExistingBridgeSelectedListener

class ChooseExitingBridgeListFragmentV2 : BaseFragment(), OnExistingBridgeSelectedListener {

    private lateinit var continueButton: TextView

    /**
     * Scoped to the activity, so the fragments share one instance; the factory, and with it the
     * lock id argument, is used only if the activity has no such model yet.
     */
    private val viewModel: ChooseWifiOptionsV2ViewModel by activityViewModels {
        ChooseWifiOptionsV2ViewModelFactory(ChooseExitingBridgeListFragmentV2Args.fromBundle(requireArguments()).lockId)
    }

    override fun onExistingBridgeSelected(bridgeId: String) {
        // The button stays hidden until a bridge is tapped, so confirming with nothing chosen is
        // not possible.
        continueButton.visibility = View.VISIBLE
        // Each tap replaces the listener, so continue always sends the most recently tapped bridge
        // id.
        continueButton.setOnClickListener { viewModel.chooseExistingBridgeClicked(bridgeId) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val viewBinding = FragmentChooseExistBridgeListBinding.inflate(inflater)
        // Assigned before the adapter exists, so the callbacks that use this field never see it
        // uninitialized.
        continueButton = viewBinding.continueButton

        val args =
            ChooseExitingBridgeListFragmentV2Args.fromBundle(requireArguments())

        // When the arguments carry no options model, no adapter is set and the list stays empty.
        args.chooseWifiOptionsModel?.let {
            val context: Context = requireContext()
            val adapter =
                ChooseWifiExistingBridgeAdapter(
                    context,
                    it.existingWifiOptions,
                    this
                )

            viewBinding.connectToExistBridgeRecyclerview.adapter = adapter
        }

        return viewBinding.root
    }

}
