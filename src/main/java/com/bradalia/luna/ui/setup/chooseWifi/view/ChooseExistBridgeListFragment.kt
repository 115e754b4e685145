/*
 * Shows the user's existing bridges from the activity-scoped ChooseWifiOptionViewModel and lets
 * them pick one before continuing. Bridges arrive on eventLiveData as a ChooseWifiProperty success
 * and go to ChooseBridgeAdapter. A tap in the adapter comes back through onBridgeSelected, which
 * only pre-selects the bridge in the view model. The fragment then reacts to
 * preSelectBridgeLiveData by enabling the continue button, which calls selectBridge. The
 * pre-selection lives in a view model shared with the activity, so it is cleared in onDestroyView.
 */
package com.bradalia.luna.ui.setup.chooseWifi.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.bradalia.luna.databinding.FragmentChooseExistBridgeListBinding
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.chooseWifi.model.ChooseBridgeAdapter
import com.bradalia.luna.ui.setup.chooseWifi.viewmodel.ChooseWifiOptionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ChooseExistBridgeListener
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * Implements ChooseExistBridgeListener so the adapter can report taps back to this fragment.
 */
class ChooseExistBridgeListFragment : BaseFragment(), ChooseExistBridgeListener {
    /**
     * activityViewModels returns the activity's instance, so the bridge list and the selection are
     * state shared with the other setup screens.
     */
    private val viewModel: ChooseWifiOptionViewModel by activityViewModels()
    /**
     * Created with the fragment rather than with its view, so it survives view recreation and is
     * re-attached to each new RecyclerView in onCreateView.
     */
    val adapter: ChooseBridgeAdapter = ChooseBridgeAdapter(this)
    private lateinit var mViewBinding: FragmentChooseExistBridgeListBinding

    override fun onBridgeSelected(coronado: Bridge) {
        viewModel.preSelectBridge(coronado)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = FragmentChooseExistBridgeListBinding.inflate(inflater, container, false).root
        // Must be assigned before onViewCreated, whose observers and updateContinueButton read it;
        // touching the lateinit earlier throws.
        mViewBinding = FragmentChooseExistBridgeListBinding.bind(root)
        mViewBinding.connectToExistBridgeRecyclerview.adapter = adapter
        return root
    }

    override fun onDestroyView() {
        // Clears the shared pre-selection so a pick made on this screen does not carry over once
        // its view is gone.
        viewModel.preSelectBridge(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner so callbacks stop when the view is destroyed and never reach
        // a stale binding.
        viewModel.eventLiveData.observe(viewLifecycleOwner, ::observeExistBridges)
        viewModel.preSelectBridgeLiveData.observe(viewLifecycleOwner, ::observeSelectedBridge)
    }

    /**
     * Only a ChooseWifiProperty success replaces the list; Progress, Failure and other event types
     * just log and leave the current list shown.
     */
    private fun observeExistBridges(result: OperationResult<ChooseWifiOptionViewModel.ChooseWifiEvent>) {
        when (result) {
            is OperationResult.Progress -> log.debug("choose exist bridge processing")
            is OperationResult.Success -> {
                val success = result.value
                if (success is ChooseWifiOptionViewModel.ChooseWifiEvent.ChooseWifiProperty) {
                    val bridges = success.coronadoList
                    adapter.setBridges(bridges)
                } else {
                    log.debug("view model result type not support or used")
                }
            }
            is OperationResult.Failure -> log.error("get user bridge failure")
        }
    }

    /**
     * A null value, or one that is not PreSelectBridge, takes the else branch and only logs,
     * leaving the button as it was.
     */
    private fun observeSelectedBridge(
        result: OperationResult<ChooseWifiOptionViewModel.ChooseWifiEvent.PreSelectBridge?>
    ) {
        when (result) {
            is OperationResult.Progress -> log.debug("get user selected bridge processing")
            is OperationResult.Success -> {
                when (val success = result.value) {
                    is ChooseWifiOptionViewModel.ChooseWifiEvent.PreSelectBridge -> {
                        updateContinueButton(success)
                    }
                    else -> {
                        log.debug("view model result type not support or used")
                    }
                }
            }
            is OperationResult.Failure -> log.error("get user selected bridge failure")
        }
    }

    /**
     * A PreSelectBridge holding a bridge enables the button and rebinds its click to selectBridge
     * with that bridge, so the newest non-null pick is what gets committed; a null bridge disables
     * the button.
     */
    private fun updateContinueButton(chooseWifiState: ChooseWifiOptionViewModel.ChooseWifiEvent.PreSelectBridge) {
        val bridge = chooseWifiState.coronado
        if (bridge != null) {
            mViewBinding.continueButton.isEnabled = true
            mViewBinding.continueButton.setOnClickListener {
                viewModel.selectBridge(bridge)
            }
        } else {
            mViewBinding.continueButton.isEnabled = false
        }
    }

    companion object {
        /**
         * One logger for all instances, tagged with the class's simple name.
         */
        private val log: Logger4 = LoggerProvider.getLogger(ChooseExistBridgeListFragment::class.java.simpleName)
    }
}
