/*
 * Shows a bridge's Wi-Fi signal, Wi-Fi SNR and an optional BLE signal by rendering the states its
 * view model emits. The view model is built from the lock and bridge ids in the navigation
 * arguments. Once the view exists, the fragment observes OperationResult values and renders each
 * success according to its UiState type. Rendering an InitProperties state decides whether the BLE
 * row is shown and then asks the view model to load remote data, so loading follows from that
 * state. Whether the BLE row is visible is kept across recreation through the saved instance
 * state.
 */
package com.bradalia.luna.settings.bridgeV2.signalstrength.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.settings.bridgeV2.setting.view.BridgeSettingFragmentArgs
import com.bradalia.luna.databinding.FragmentBridgeSignalStrengthBinding
import com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModel
import com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModel.UiState
import com.bradalia.luna.settings.bridgeV2.signalstrength.viewmodel.BridgeSignalStrengthFragmentViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.Logger4
import unnamed.LoggerProvider

class BridgeSignalStrengthFragment : BaseFragment() {
    private lateinit var mViewBinding: FragmentBridgeSignalStrengthBinding

    /**
     * Supplies lockId and bridgeId, which are read only when the view model factory is built.
     */
    private val navArgs by navArgs<BridgeSettingFragmentArgs>()

    /**
     * Becomes true when an InitProperties state has isCoronado false, or when a saved state says
     * so. It is written out in onSaveInstanceState, so a recreated fragment shows the BLE row
     * before any new state arrives.
     */
    private var showBleRow = false

    /**
     * Created lazily on first access, which happens in onViewCreated, so the navigation arguments
     * are read at that point.
     */
    private val viewModel: BridgeSignalStrengthFragmentViewModel by viewModels { createViewModelFactory() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val lockId = navArgs.lockId
        val bridgeId = navArgs.bridgeId
        return BridgeSignalStrengthFragmentViewModelFactory(requireActivity().application, lockId, bridgeId)
    }

    private fun renderState(resultValue: UiState) {
        when (resultValue) {
            is UiState.InitProperties -> {
                // When isCoronado is true, the BLE row keeps whatever visibility the layout gives
                // it.
                if (!resultValue.isCoronado) {
                    showBleRow = true
                    mViewBinding.bridgeSettingBleSignal.visibility = View.VISIBLE
                }
                // Runs each time an InitProperties state is rendered, so every such delivery
                // starts another remote load.
                viewModel.loadRemoteData()
            }
            is UiState.StrengthValue -> {
                LOG.info("get bridge signal strength success")
                mViewBinding.bridgeSettingWifiSignal.setValue(resultValue.wifiSignal)
                mViewBinding.bridgeSettingWifiSnr.setValue(resultValue.wifiSNR)
                // A null or blank BLE value leaves the row's earlier text in place instead of
                // clearing it.
                if (resultValue.bleSignal.isNullOrBlank().not())
                    mViewBinding.bridgeSettingBleSignal.setValue(resultValue.bleSignal)
            }
            is UiState.Offline -> {
                LOG.info("bridge offline")
                // Offline fills all three rows with the not-available text, including the BLE row
                // even when it is hidden.
                mViewBinding.bridgeSettingWifiSignal.setValue(getString(R.string.not_available))
                mViewBinding.bridgeSettingWifiSnr.setValue(getString(R.string.not_available))
                mViewBinding.bridgeSettingBleSignal.setValue(getString(R.string.not_available))
            }
        }
    }

    private fun handleResult(resultValue: OperationResult<UiState>) {
        when (resultValue) {
            is OperationResult.Progress -> {
                LOG.debug("now is processing")
            }
            is OperationResult.Success -> {
                renderState(resultValue.value)
            }
            is OperationResult.Failure  -> {
                LOG.error("view model fail ${resultValue.error}")
                // A failure shows the same not-available text as the offline state. The error
                // itself is only logged.
                mViewBinding.bridgeSettingWifiSignal.setValue(getString(R.string.not_available))
                mViewBinding.bridgeSettingWifiSnr.setValue(getString(R.string.not_available))
                mViewBinding.bridgeSettingBleSignal.setValue(getString(R.string.not_available))
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = FragmentBridgeSignalStrengthBinding.inflate(layoutInflater, container, false)
        // mViewBinding must be set here, because onViewCreated and every render step dereference
        // it.
        mViewBinding = FragmentBridgeSignalStrengthBinding.bind(view.root)
        return view.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // savedInstanceState is null on first creation, so the flag keeps its current value; a
        // saved true restores the BLE row.
        if (savedInstanceState?.getBoolean(KEY_SHOW_BLE_ROW) == true) {
            showBleRow = true
        }
        if (showBleRow) {
            mViewBinding.bridgeSettingBleSignal.visibility = View.VISIBLE
        }
        // Observing with viewLifecycleOwner limits rendering to the view's lifetime, so
        // handleResult only touches mViewBinding while the view exists.
        viewModel.observeState().observe(viewLifecycleOwner) {
            handleResult(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_SHOW_BLE_ROW, showBleRow)
    }

    companion object {
        /**
         * Bundle key that carries showBleRow across recreation.
         */
        private const val KEY_SHOW_BLE_ROW = "show_ble_row"
        private val LOG: Logger4 = LoggerProvider.getLogger(BridgeSignalStrengthFragment::class.java.simpleName)
    }
}
