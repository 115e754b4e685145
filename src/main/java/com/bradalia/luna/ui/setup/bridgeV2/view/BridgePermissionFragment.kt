/*
 * Asks the user for the permissions that BluetoothPermissionHelper lists for the activity, and
 * reports the outcome to the host activity as a CheckPermission setup step carrying APPROVED or
 * QUIT. When the view is created, approval is sent at once if everything is already granted;
 * otherwise the prompt text and header are set up and the shared view model's image resource is
 * observed. The positive button runs the request flow, which opens app settings, shows a rationale
 * dialog or requests directly. onRequestPermissionsResult either reports approval or flags a
 * permanent denial, and that flag steers the next tap of the positive button.
 */
package com.bradalia.luna.ui.setup.bridgeV2.view

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs

import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDialogDoublepromptBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.bridgeV2.model.BridgeSetupStep
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel
import com.bradalia.luna.ui.setup.bridgeV2.viewmodel.BridgeSetupActivityViewModel.ImageResource
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide

import unnamed.BluetoothPermissionHelper
import unnamed.ConsentResult
import unnamed.IntentUtils
import unnamed.LogProvider

class BridgePermissionFragment : BaseFragment() {

    private val navArgs: BridgePermissionFragmentArgs by navArgs()
    private val viewModel: BridgeSetupActivityViewModel by activityViewModels()
    private lateinit var binding: FragmentDialogDoublepromptBinding
    /**
     * Set in onAttach and cleared in onDetach; every step is sent through a safe call, so a step
     * sent while detached is dropped.
     */
    private var listener: StepListener? = null

    /**
     * Becomes true only after a denial for which no permission wants a rationale; from then on the
     * positive button opens app settings instead of asking again. As a plain field it resets to
     * false when the fragment is recreated.
     */
    private var permissionDeniedPermanently = false

    companion object {
        private val LOGGER = LogProvider.getLogger(BridgePermissionFragment::class.java.simpleName)
        private val permissionHelper = BluetoothPermissionHelper()
        /**
         * onRequestPermissionsResult ignores results whose request code differs from this one.
         */
        private const val REQUEST_CODE_PERMISSIONS = 11
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDialogDoublepromptBinding.inflate(layoutInflater, container, false)

        // The negative button reports QUIT, and the positive button starts the request flow.
        binding.doublepromptNegative.setOnClickListener { sendQuitStep() }
        binding.doublepromptPositive.setOnClickListener { requestPermissionsFlow() }

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws IllegalStateException unless the host implements StepListener, so every host
        // activity must implement it.
        check(context is StepListener) {
            "Context $context does not implement interface " + StepListener::class.simpleName
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When all permissions are already held, approval is reported at once and neither the
        // header nor the image observer is set up.
        if(hasAllPermissions()){
            notifyPermissionGranted();
        }else{
            observeViewModel()
        }

    }

    private fun observeViewModel() {
        setupHeader()

        // The observer is bound to the view lifecycle. Only Success changes the screen; Failure
        // and Progress are only logged.
        viewModel.observeImageResource().observe(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Success -> {
                    renderViewState(it.value)
                }
                is OperationResult.Failure -> {
                    LOGGER.error("get product image error ${it.error}")
                }
                is OperationResult.Progress -> {
                    LOGGER.debug("get product image processing")
                }
            }
        }
    }

    private fun setupHeader() {
        binding.doublepromptText.text = getString(R.string.setup_bridge_permissions_message)
        // When embedded, the toolbar and action bar are hidden; otherwise toolbar navigation
        // reports QUIT, like the negative button.
        if (!navArgs.isEmbedded) {
            binding.doublepromptHeader.headerToolbar.setNavigationOnClickListener { sendQuitStep() }
            binding.doublepromptHeader.headerToolbar.title = getString(R.string.permissions_title)
        } else {
            binding.doublepromptHeader.headerActionBar.visibility = View.GONE
            binding.doublepromptHeader.headerToolbar.visibility = View.GONE
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An interrupted request returns no results; the prompt stays for another try.
            if (grantResults.isEmpty()) return
            // Approval requires every requested permission to be granted.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) notifyPermissionGranted() else {
                // After a denial, a false rationale check for every permission marks the denial as
                // permanent. The prompt then switches to the settings wording, and the toast
                // appears for every denial either way.
                if (!shouldShowRationale()) {
                    showSettingsPrompt();
                    permissionDeniedPermanently = true;
                }
                Toast.makeText(requireContext(), getString(R.string.permission_denied_message), Toast.LENGTH_SHORT)
                    .show();
            }
        }
    }

    /**
     * Returns false at the first permission not granted; an empty array yields true.
     */
    private fun hasPermissions(permissions: Array<String>): Boolean {
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(requireActivity(), perm)
                != PackageManager.PERMISSION_GRANTED
            ) {
                return false;
            }
        }
        return true
    }

    private fun hasAllPermissions(): Boolean {
        // The list is fetched again from the helper on each call rather than stored.
        return hasPermissions(permissionHelper.permissionsToRequest(requireActivity()).toTypedArray())
    }

    private fun notifyPermissionGranted() {
        listener?.onSetupStep(
            BridgeSetupStep.CheckPermission(
                navArgs.setupBridgeType,
                ConsentResult.APPROVED,
                navArgs.isEmbedded
            )
        )
    }

    private fun sendQuitStep() {
        listener?.onSetupStep(
            BridgeSetupStep.CheckPermission(
                navArgs.setupBridgeType,
                ConsentResult.QUIT,
                navArgs.isEmbedded
            )
        )
    }

    private fun requestPermissionsFlow() {
        // navArgs reads these arguments, so without them the flow does nothing.
        if (arguments == null) {
            return
        }

        if (permissionDeniedPermanently) {
            startActivity(IntentUtils.createAppSettingsIntent())
        } else if (shouldShowRationale()) {
            // The dialog cannot be cancelled. Its positive button requests the permissions and
            // then dismisses it, while its negative button only closes it and leaves the prompt as
            // it was.
            MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.permissions_title))
                .content(R.string.permission_rationale)
                .cancelable(false)
                .positiveText(getString(R.string.permission_rationale_positive))
                .negativeText(getString(R.string.permission_rationale_negative))
                .onPositive { dialog, _ ->
                    requestPermissionsFor(
                        permissionHelper.permissionsToRequest(requireActivity()).toTypedArray())
                    dialog.dismiss()
                }
                .onNegative { _, _ -> }
                .show()
        } else {
            requestPermissionsFor(permissionHelper.permissionsToRequest(requireActivity()).toTypedArray())
        }
    }

    private fun showSettingsPrompt() {
        binding.doublepromptPositive.text = getString(R.string.permission_rationale_settings)
        binding.doublepromptText.text = getString(R.string.setup_bridge_permissions_settings)
    }

    private fun renderViewState(viewState: ImageResource) {
        // LocalResource leaves the images untouched, RemoteResource loads both strings with Glide,
        // and VenusResource shows a bundled drawable in the device view only.
        when (viewState) {
            is ImageResource.LocalResource -> Unit
            is ImageResource.RemoteResource -> {
                showProductImages(
                    backgroundImage = viewState.backgroundImage,
                    productImage = viewState.productImage
                )
            }
            is ImageResource.VenusResource -> {
                binding.doublepromptDeviceImageView.visibility = View.VISIBLE
                binding.doublepromptDeviceImageView.setImageResource(R.drawable.ic_venus)
            }
        }
    }

    private fun showProductImages(
        backgroundImage: String,
        productImage: String
    ): Unit = with(binding) {
        // Both views are shown before loading. The product image shows a placeholder while it
        // loads; the background has none.
        doublepromptDeviceImageView.visibility = View.VISIBLE
        doublepromptBackgroundImage.visibility = View.VISIBLE

        Glide.with(doublepromptDeviceImageView)
            .load(productImage)
            .placeholder(R.drawable.placeholder_logo)
            .into(doublepromptDeviceImageView)

        Glide.with(doublepromptBackgroundImage)
            .load(backgroundImage)
            .into(doublepromptBackgroundImage)
    }

    /**
     * Returns true if shouldShowRequestPermissionRationale() returns true for any of the permissions to request
     */
    private fun shouldShowRationale(): Boolean {
        // any stops at the first match. For example, if there are two permissions and one was
        // denied once with rationale pending, this returns true and the rationale dialog appears.
        return (permissionHelper.permissionsToRequest(requireActivity()).any {
            shouldShowRequestPermissionRationale(it)
        })
    }

    private fun requestPermissionsFor(perms: Array<String>) {
        // Using the fragment's own requestPermissions sends the result back to this fragment's
        // onRequestPermissionsResult with this request code.
        requestPermissions(perms, REQUEST_CODE_PERMISSIONS)
    }

    /**
     * The host activity receives every CheckPermission step through this method.
     */
    interface StepListener {
        fun onSetupStep(currentStep: BridgeSetupStep)
    }
}
