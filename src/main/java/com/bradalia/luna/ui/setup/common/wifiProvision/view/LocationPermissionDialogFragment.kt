/*
 * Asks the user for coarse and fine location during Wi-Fi setup and reports the outcome to the
 * host activity, which must implement PermissionActionListener. On view creation it logs the step
 * and picks a device label from the nav args. If both permissions are already held it reports
 * APPROVED at once; otherwise it fills the prompt text and observes LocationPermissionViewModel to
 * show a hero or device image. The positive button opens app settings after a permanent denial,
 * shows a rationale dialog when Android asks for one, or else shows the system prompt.
 * onRequestPermissionsResult reports APPROVED, or on a permanent denial rewrites the prompt and
 * sets the flag that sends the next tap to settings.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentDialogDoublepromptBinding
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.LocationPermissionViewModel
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.LocationPermissionViewModel.ViewState
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.LocationPermissionViewModelFactory
import com.bradalia.luna.ui.setup.common.wifiProvision.viewmodel.WifiProvisionViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bumptech.glide.Glide
import unnamed.ApprovalResult
import unnamed.ProductType2
import unnamed.IntentUtils
import unnamed.WifiSetupLogger

class LocationPermissionDialogFragment : BaseFragment() {

    /**
     * Implemented by the host activity, which onAttach checks; APPROVED and QUIT are the outcomes
     * sent from here.
     */
    interface PermissionActionListener {
        fun onPermissionAction(permissionAction: ApprovalResult)
    }

    private val navArgs: LocationPermissionDialogFragmentArgs by navArgs()
    private val wifiProvisionViewModel: WifiProvisionViewModel by activityViewModels()
    /**
     * The factory reads installDeviceType from the nav args, so the view model is built for the
     * device being installed.
     */
    private val locationViewModel: LocationPermissionViewModel by viewModels { createLocationViewModelFactory() }
    /**
     * Assigned in onViewCreated before setupViews or showDeviceText read it; touching it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var device: String
    private lateinit var binding: FragmentDialogDoublepromptBinding
    /**
     * Set only in onRequestPermissionsResult and never cleared, so after it flips every positive
     * tap opens app settings instead of prompting.
     */
    private var permissionDeniedPermanently = false
    private var listener: PermissionActionListener? = null

    private fun hasAllPermissions() = hasPermissions(LOCATION_PERMISSIONS)

    /**
     * True only when every entry is granted; an empty array also gives true.
     */
    private fun hasPermissions(permissions: Array<String>) = permissions.all {
        ContextCompat.checkSelfPermission(requireActivity(), it) == PackageManager.PERMISSION_GRANTED
    }

    private fun createLocationViewModelFactory(): ViewModelProvider.Factory {
        val device = navArgs.installDeviceType
        return LocationPermissionViewModelFactory(device)
    }

    private fun onNegativeClick(view: View) {
        notifyQuit()
    }

    private fun onPositiveClick(view: View) {
        requestLocationPermissions()
    }

    private fun showDeviceText() {
        binding.doublepromptPositive.text = getString(R.string.requestPermissionText)
        binding.doublepromptText.text = getString(R.string.permissionsToGetStartedText, getString(R.string.permissionLocationText), device)
    }

    private fun notifyPermissionsGranted() {
        listener?.onPermissionAction(ApprovalResult.APPROVED)
    }

    /**
     * The whole request path runs only when the fragment has arguments; without them a tap does
     * nothing.
     */
    private fun requestLocationPermissions() {
        if (arguments != null) {
            if (permissionDeniedPermanently) {
                startActivity(IntentUtils.createAppSettingsIntent())
                return
            }
            // Android shows a rationale after an earlier denial that was not permanent, so the
            // user sees the explanation before the system prompt reappears.
            if (shouldShowRationale()) {
                MaterialDialog.Builder(
                        requireActivity()
                )
                        .title(getString(R.string.permissions_location_title))
                        .content(R.string.permissions_location_text_separately)
                        .cancelable(false)
                        .positiveText(getString(R.string.OK_button))
                        .negativeText(getString(R.string.Cancel_button))
                        .onPositive(this::onPermissionDialogPositive)
                        .onNegative(this::onPermissionDialogNegative)
                        .show()
            } else {
                askForPermissions(LOCATION_PERMISSIONS)
            }
        }
    }

    private fun onPermissionDialogPositive(dialog: MaterialDialog, which: DialogAction) {
        askForPermissions(LOCATION_PERMISSIONS)
        dialog.dismiss()
    }

    private fun onPermissionDialogNegative(dialog: MaterialDialog, which: DialogAction) {
    }

    /**
     * setupViews runs first so the intro text and header are in place before any view state is
     * rendered.
     */
    private fun observeViewState() {
        setupViews()
        // Bound to the view lifecycle, so updates stop when the view is destroyed and resume with
        // a new view.
        locationViewModel.viewState.observe(viewLifecycleOwner) {
            handleViewStateEvent(it)
        }
    }

    /**
     * Only Success changes the screen; Progress and Failure leave the current views as they are.
     */
    private fun handleViewStateEvent(viewState: OperationResult<LocationPermissionViewModel.ViewState>) = when (viewState) {
        is OperationResult.Progress -> {
        }
        is OperationResult.Success -> {
            renderViewState(viewState.value)
        }
        is OperationResult.Failure -> {
        }
    }

    private fun setupViews() {
        binding.doublepromptText.text = getString(R.string.permissionsTextIntro, getString(R.string.permissionLocationText), device, device)
        // When embedded, the toolbar and action bar are hidden, so the navigation button that
        // reports QUIT does not exist.
        if (!navArgs.isEmbedded) {
            binding.doublepromptHeader.headerToolbar.setNavigationOnClickListener { onNavigationClick(it) }
            binding.doublepromptHeader.headerToolbar.title = getString(R.string.permissions_location_title)
        } else {
            binding.doublepromptHeader.headerActionBar.visibility = View.GONE
            binding.doublepromptHeader.headerToolbar.visibility = View.GONE
        }
    }

    private fun onNavigationClick(view: View) {
        notifyQuit()
    }

    private fun askForPermissions(perms: Array<String>) {
        requestPermissions(perms, PERMISSION_REQUEST)
    }

    /**
     * True if Android wants a rationale for either permission, for example after the user denied
     * coarse location once.
     */
    private fun shouldShowRationale() = LOCATION_PERMISSIONS.any { shouldShowRequestPermissionRationale(it) }
    private fun notifyQuit() {
        listener?.onPermissionAction(ApprovalResult.QUIT)
    }

    fun renderViewState(viewState: ViewState) {
        when (viewState) {
            // The placeholder states reveal the hero image, while Loaded reveals the separate
            // device image view, so the two use different views.
            ViewState.DoorbellPlaceholder -> {
                binding.doublepromptHero.isVisible = true
                binding.doublepromptHero.setImageResource(R.drawable.empty_picture)
            }
            ViewState.VenusPlaceholder -> {
                binding.doublepromptHero.isVisible = true
                binding.doublepromptHero.setImageResource(R.drawable.corn_placeholder)
            }
            is ViewState.Loaded -> {
                binding.doublepromptDeviceImageView.isVisible = true
                // Glide shows the placeholder drawable until the bitmap at lockImageUrl loads, and
                // ties the request to this fragment's lifecycle.
                Glide.with(this)
                    .asBitmap()
                    .load(viewState.lockImageUrl)
                    .placeholder(R.drawable.device_image_placeholder)
                    .into(binding.doublepromptDeviceImageView)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so later listener calls can rely on the host implementing the
        // interface.
        if (context !is PermissionActionListener) {
            throw IllegalStateException("Context $context does not implement interface ${PermissionActionListener::class.simpleName}")
        }
        listener = context
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentDialogDoublepromptBinding.inflate(layoutInflater, container, false).also {
            it.doublepromptNegative.setOnClickListener { onNegativeClick(it) }
            it.doublepromptPositive.setOnClickListener { onPositiveClick(it) }
        }

        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps later callbacks from reaching an activity the fragment has
        // left; the listener?. calls then do nothing.
        listener = null
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST) {
            // An interrupted request returns no results; the prompt stays for another try.
            if (grantResults.isEmpty()) {
                return
            }
            // Result indexes follow LOCATION_PERMISSIONS, so index 0 is coarse and index 1 is
            // fine, and both must be granted to report APPROVED.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                notifyPermissionsGranted()
                return
            }
            // A denial with no rationale means Android will no longer show the prompt, so the text
            // switches to the settings wording and the flag routes the next tap to settings.
            if (!shouldShowRationale()) {
                showDeviceText()
                permissionDeniedPermanently = true
            }
            // Shown after every denial, whether or not it was permanent.
            Toast.makeText(requireContext(), getString(R.string.permissionsSettingsBannerText), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wifiProvisionViewModel.sendKibanaLog(WifiSetupLogger.SetupStep.RequestLocationPermission, navArgs.installDeviceType.type)

        // VENUS and DOORBELL map to different strings; the label fills the %s slots in the prompt
        // texts.
        device = when (navArgs.installDeviceType.type) {
            ProductType2.VENUS -> getString(R.string.doorbellName)
            ProductType2.DOORBELL -> getString(R.string.doorbellName2Type)
            ProductType2.LOCK -> getString(R.string.lockKeypad_permissions_default_device_name)
        }
        // With both permissions already granted, the listener hears APPROVED right away, and the
        // views are never set up and the view state is never observed.
        if (hasAllPermissions()) {
            notifyPermissionsGranted()
        } else {
            observeViewState()
        }
    }

    companion object {
        /**
         * Request code matched in onRequestPermissionsResult; results for other codes are ignored.
         */
        private const val PERMISSION_REQUEST = 11
        private val LOCATION_PERMISSIONS = arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
    }
}
