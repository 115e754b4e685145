/*
 * Runs a bridge factory reset behind a confirmation dialog and shows the view model's progress on
 * screen. The view model is built for the lock id from the navigation arguments. Tapping the reset
 * button opens the confirm dialog, whose positive button starts bridgeFactoryReset. The view
 * model's state stream then drives the UI. Progress disables the button. A success either loads
 * the bridge image or, once the reset is done, finishes the host activity. A failure shows an
 * error dialog that can retry the same reset.
 */
package com.bradalia.luna.settings.bridgeV2.factoryreset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentBridgeFactoryResetBinding
import com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModel
import com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModel.ResourceState
import com.bradalia.luna.settings.bridgeV2.factoryreset.viewmodel.BridgeFactoryResetViewModelFactory
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.Logger4
import unnamed.LoggerProvider

class BridgeFactoryResetFragment : BaseFragment() {

    lateinit var mViewBinding: FragmentBridgeFactoryResetBinding

    /**
     * Holds the open confirmation dialog so onDestroy can dismiss it; cleared when the user
     * cancels.
     */
    var dialog: MaterialDialog? = null

    private val navArgs: BridgeFactoryResetFragmentArgs by navArgs()

    private val viewModel: BridgeFactoryResetViewModel by viewModels { createViewModelFactory() }

    /**
     * Built on first use and then reused for every later failure; onDestroy also touches it, which
     * builds it there if no failure ever happened.
     */
    private val errorDialog: MaterialDialog by lazy { buildErrorDialog() }

    private fun createViewModelFactory(): ViewModelProvider.Factory {
        // Only the lock id from the navigation arguments reaches the view model, so navArgs must
        // hold it before viewModel is first read.
        return BridgeFactoryResetViewModelFactory(navArgs.lockId)
    }

    private fun buildErrorDialog(): MaterialDialog {
        return MaterialDialog.Builder(requireContext())
                .title(getString(R.string.factory_reset_error_title))
                .content(getString(R.string.factory_reset_timeout))
                .positiveText(R.string.factory_reset_error_positive)
                .negativeText(R.string.factory_reset_error_negative)
                .onPositive { _, _ -> onResetPositive() }
                .onNegative { materialDialog, _ -> onDismissNegative(materialDialog) }
                .build()
    }

    private fun onDismissNegative(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
    }

    private fun onResetPositive() {
        // Retry from the error dialog calls the same reset as the confirm button.
        viewModel.bridgeFactoryReset()
    }

    private fun onCancelNegative(materialDialog: MaterialDialog, action: DialogAction) {
        materialDialog.cancel()
        dialog = null
    }

    private fun onConfirmPositive() {
        viewModel.bridgeFactoryReset()
    }

    private fun onResetButtonClicked(view: View) {
       showConfirmDialog()
    }

    /**
     * Each branch sets the progress bar and button together, so the button stays disabled exactly
     * while a Progress state is the latest one shown.
     */
    private fun onUiStateChanged(result: OperationResult<BridgeFactoryResetViewModel.ResourceState>) {
        when (result) {
            is OperationResult.Progress -> {
                mViewBinding.bridgeFactoryResetProgressbar.visibility = View.VISIBLE
                mViewBinding.bridgeFactoryResetPositiveButton.isEnabled = false
            }
            is OperationResult.Success -> {
                mViewBinding.bridgeFactoryResetProgressbar.visibility = View.GONE
                mViewBinding.bridgeFactoryResetPositiveButton.isEnabled = true
                renderState(result.value)
            }
            is OperationResult.Failure -> {
                mViewBinding.bridgeFactoryResetProgressbar.visibility = View.GONE
                mViewBinding.bridgeFactoryResetPositiveButton.isEnabled = true
                LOG.error("bridge factory reset error ${result.error.message}")
                errorDialog.show()
            }
        }
    }

    private fun showConfirmDialog() {
        // Not cancelable, so a back press or an outside tap cannot dismiss it; only its two
        // buttons close it.
        dialog = MaterialDialog.Builder(requireContext())
                .title(getString(R.string.factory_reset_confirm_title))
                .content(getString(R.string.factory_reset_confirm_content))
                .cancelable(false)
                .positiveText(getString(R.string.factory_reset_confirm_positive))
                .negativeText(getString(R.string.factory_reset_confirm_negative))
                .onPositive { _, _ -> onConfirmPositive() }
                .onNegative { materialDialog, action -> onCancelNegative(materialDialog, action) }
                .show()
    }

    private fun renderState(viewStateValue: ResourceState) {
        when(viewStateValue) {
            is ResourceState.BridgeResource -> {
                // Glide is bound to the image view, so the load follows that view's lifecycle.
                Glide.with(mViewBinding.bridgeFactoryResetImage).asBitmap().load(viewStateValue.productImage).into(mViewBinding.bridgeFactoryResetImage)
            }
            is ResourceState.ResetDone -> {
                // ResetDone closes the whole host activity, not just this fragment.
                requireActivity().finish()
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mViewBinding = FragmentBridgeFactoryResetBinding.inflate(layoutInflater, container, false)
        mViewBinding.bridgeFactoryResetPositiveButton.setOnClickListener { onResetButtonClicked(it) }
        return mViewBinding.root
    }

    override fun onDestroy() {
        // Both dialogs are dismissed so neither outlives the fragment.
        dialog?.dismiss()
        dialog = null
        errorDialog.dismiss()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // onUiStateChanged only touches the current binding.
        viewModel.state.observe(viewLifecycleOwner) { onUiStateChanged(it) }
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger(BridgeFactoryResetFragment::class.java.simpleName)
    }
}
