/*
 * Guides the user through enrolling an RF card or a fingerprint, changing prompt text, image or
 * looping Lottie animation, and loading text as a registration status advances. The credential
 * type, registration status and Bluetooth status all come from a view model scoped to the
 * activity, so another screen can set the type before this one opens. onViewCreated picks the
 * strings and animation assets for the type, then observes both status streams. The positive
 * button submits the registration and is enabled only while Bluetooth is reported enabled. Every
 * terminal status, success or failure, navigates to the locks screen.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserViewModel.UiState.RegisterStatus.*
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bradalia.luna.utils.Result
import com.bumptech.glide.Glide
import unnamed.LoggerProvider
import unnamed.Snackbar

class RegisterCredentialFragment : BaseFragment() {

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var animationView: LottieAnimationView
    private lateinit var credentialMessage: TextView
    private lateinit var credentialSubMessage: TextView
    private lateinit var positiveButtonContainer: RippleFrameLayout
    private lateinit var positiveButton: TextView
    private lateinit var progressContainer: ConstraintLayout
    /**
     * Obtained from the activity's ViewModelProvider, so its state outlives this fragment and is
     * shared with other screens of that activity.
     */
    private lateinit var viewModel: RegisterCredentialForUserViewModel
    private lateinit var loadingText: TextView

    /**
     * Prompt text for three stages: prepare, waiting on the device, and done. These are assigned
     * only in the RF and FINGER branches of onViewCreated and are read by handleRegisterStatus.
     */
    private lateinit var firstStepMessage: String
    private lateinit var firstStepSubMessage: String
    private lateinit var secondStepMessage: String
    private lateinit var secondStepSubMessage: String
    private lateinit var thirdStepMessage: String
    private lateinit var thirdStepSubMessage: String

    /**
     * handleRegisterStatus compares this with FINGER to choose its loading texts.
     */
    private lateinit var credentialType: CredentialType
    /**
     * Drawable shown as a static image in the prepare and finished stages; it stays -1 unless the
     * type is RF or FINGER.
     */
    private var animationResId = -1
    /**
     * Asset path of the Lottie animation that loops while waiting for the card or finger.
     */
    private lateinit var animationFile: String

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = FragmentCredentialManagerBinding.inflate(layoutInflater, container, false)
        coordinatorLayout = binding.coordinatorLayoutF
        animationView = binding.registerCredentialImage
        credentialMessage = binding.registerCredentialMessage
        credentialSubMessage = binding.registerCredentialSubMessage
        positiveButtonContainer = binding.registerCredentialPositive
        positiveButton = binding.registerCredentialPositiveButton
        progressContainer = binding.registerCredentialProgressContainer
        loadingText = binding.registerCredentialLoadingText
        // At the start the progress overlay is hidden and the button is shown; handleResourceState
        // swaps them once a submission succeeds.
        progressContainer.visibility = View.GONE
        loadingText.visibility = View.VISIBLE
        positiveButtonContainer.visibility = View.VISIBLE
        positiveButtonContainer.setOnClickListener { onPositiveButtonClick(it) }
        return binding.root
    }

    private fun onPositiveButtonClick(view: View) {
        // Each tap starts a new submission and observes the LiveData it returns. The observer is
        // bound to the view lifecycle, so it is removed when the view is destroyed.
        viewModel.submitRegistration().observe(viewLifecycleOwner, Observer { handleResourceState(it) })
    }

    /**
     * Only Result.Success counts. Any other result, or null, falls to the snackbar branch and
     * leaves the button visible for another attempt.
     */
    private fun handleResourceState(result: Result<*>?) {
        val loading = result is Result.Success
        if (loading) {
            progressContainer.visibility = View.VISIBLE
            positiveButtonContainer.visibility = View.GONE
        } else {
            // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
            Snackbar.make(coordinatorLayout)
                    .setTextRes(R.string.get_next_instruct_error)
                    .setTextColor(-1)
                    .show()
        }
    }

    /**
     * The type-specific strings are set before the status observers attach. This order matters
     * because LiveData delivers its current value as soon as an observer becomes active.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity())
                .get(RegisterCredentialForUserViewModel::class.java)

        // The RFID image and texts act as defaults, so the screen is not blank before a status
        // arrives; an unknown type leaves them in place.
        val bitmapRequest = Glide.with(this@RegisterCredentialFragment)
                .asBitmap()
                .load(R.drawable.credential_rfid)
        bitmapRequest.into(animationView)
        credentialMessage.text = getString(R.string.add_credential_scan_rfid)
        credentialSubMessage.text = getString(R.string.add_credential_scan_rfid_sure)
        // If no type has been posted yet, nothing inside this block runs.
        viewModel.credentialTypeLiveData.value?.also { type ->
            credentialType = type
            when (type) {
                CredentialType.RF -> {
                    firstStepMessage = getString(R.string.add_credential_scan_rfid)
                    firstStepSubMessage = getString(R.string.add_credential_scan_rfid_sure)
                    secondStepMessage = getString(R.string.add_credential_waiting_rfid)
                    secondStepSubMessage = getString(R.string.add_credential_if_failed)
                    thirdStepMessage = getString(R.string.add_credential_scan_success)
                    thirdStepSubMessage = getString(R.string.add_credential_try_unlock)
                    animationResId = R.drawable.credential_rfid
                    animationFile = "lottie/credential_rfid.json"
                    loadingText.text = getString(R.string.loading_register_credential_RF)
                }
                CredentialType.FINGER -> {
                    firstStepMessage = getString(R.string.add_credential_scan_finger)
                    firstStepSubMessage = getString(R.string.add_credential_scan_finger_sure)
                    secondStepMessage = getString(R.string.add_credential_waiting_finger)
                    secondStepSubMessage = getString(R.string.add_credential_scan_finger_ellipsis2)
                    thirdStepMessage = getString(R.string.add_credential_finger_add_success)
                    thirdStepSubMessage = getString(R.string.add_credential_scan_finger_try)
                    animationResId = R.drawable.credential_fingerprint
                    animationFile = "lottie/credential_fingerprint.json"
                    loadingText.text = getString(R.string.loading_register_credential_FINGER)
                }
                else -> {
                    // For any other type the step strings and animation assets are not assigned.
                    LOGGER.error("credential type get error")
                }
            }
        }
        viewModel.registerStatusLiveData.observe(
                viewLifecycleOwner,
                Observer<RegisterCredentialForUserViewModel.UiState.RegisterStatus> {
                    handleRegisterStatus(it)
                })
        // Requesting the Bluetooth check before observing still works, because the observer
        // receives the latest value once it attaches.
        viewModel.checkBleStatus()
        viewModel.bleStatusLiveData.observe(viewLifecycleOwner,
                Observer<RegisterCredentialForUserViewModel.UiState.BleStatus> {
                    handleBleStatus(it)
                })
    }

    /**
     * Only BLE_ENABLE enables the button. BLE_DISABLE, null and any other value disable both the
     * text and its ripple container.
     */
    private fun handleBleStatus(bleStatus: RegisterCredentialForUserViewModel.UiState.BleStatus?) {
        when (bleStatus) {
            RegisterCredentialForUserViewModel.UiState.BleStatus.BLE_ENABLE -> {
                positiveButton.isEnabled = true
                positiveButtonContainer.isEnabled = true
            }
            RegisterCredentialForUserViewModel.UiState.BleStatus.BLE_DISABLE -> {
                LOGGER.debug("the ble status disable ")
                positiveButton.isEnabled = false
                positiveButtonContainer.isEnabled = false
            }
            else -> {
                LOGGER.debug("the ble status wrong ")
                positiveButton.isEnabled = false
                positiveButtonContainer.isEnabled = false
            }
        }
    }

    /**
     * Maps each registration stage to screen content. For FINGER, PREPARE shows the scan-finger
     * prompt with a static fingerprint image, and CREATE_TO_SERVER loops
     * lottie/credential_fingerprint.json with the waiting text. THREE or FOUR restores the static
     * image with the success text, and SUCCESS or any failure leaves for the locks screen.
     */
    private fun handleRegisterStatus(status: RegisterCredentialForUserViewModel.UiState.RegisterStatus?) {
        when (status) {
            STATUS_PREPARE -> {
                LOGGER.debug("no need do any work at fragment ,only activity title need change ")
                val const = CredentialType.FINGER
                // For RF the prepare texts are already on screen from onViewCreated, so only
                // FINGER sets them here.
                if (const == credentialType) {
                    credentialMessage.text = firstStepMessage
                    credentialSubMessage.text = firstStepSubMessage
                }
                Glide.with(this@RegisterCredentialFragment)
                        .asBitmap()
                        .load(animationResId)
                        .into(animationView)
            }
            STATUS_CREATE_TO_SERVER -> {
                // setAnimation loads from the app's assets folder. The INFINITE repeat count keeps
                // the animation looping until a later stage loads a static image over it.
                animationView.setAnimation(animationFile)
                animationView.playAnimation()
                animationView.setRepeatCount(LottieDrawable.INFINITE)
                credentialMessage.text = secondStepMessage
                credentialSubMessage.text = secondStepSubMessage
                val const = CredentialType.FINGER
                if (const == credentialType) {
                    loadingText.text = getString(R.string.loading_credential_finger_exist)
                } else {
                    loadingText.text = getString(R.string.loading_register_credential_RF)
                }
            }
            // This stage changes nothing on screen, so the waiting animation from the previous
            // stage keeps playing.
            STATUS_TWO_SEND_COMMAND_TO_LOCK ->
                LOGGER.debug("Register credential status is STATUS_TWO_SEND_COMMAND_TO_LOCK")
            // Both submit stages produce the same finished view, so receiving both in sequence
            // leaves the screen unchanged.
            STATUS_THREE_SUBMIT_TO_SERVER, STATUS_FOUR_SUBMIT_SUCCESS -> {
                Glide.with(this@RegisterCredentialFragment)
                        .asBitmap()
                        .load(animationResId)
                        .into(animationView)
                credentialMessage.text = thirdStepMessage
                credentialSubMessage.text = thirdStepSubMessage
                val const = CredentialType.FINGER
                if (const == credentialType) {
                    loadingText.text = getString(R.string.loading_credential_finger_success)
                } else {
                    loadingText.text = getString(R.string.loading_credential_rfid_success)
                }
            }

            // Success and every failure status end the flow by navigating to the locks destination
            // on the activity's nav host; no failure message is shown here.
            STATUS_SUCCESS, STATUS_BLE_FAIL_TIMEOUT, STATUS_BLE_FAIL_DUPLICATE_RFID, STATUS_FAIL_API, STATUS_FAIL_OTHERS -> {
                val act = requireActivity()
                Navigation.findNavController(act, R.id.nav_host_fragment_container)
                        .navigate(R.id.locksFragment)
            }
            else -> LOGGER.debug(" status finish , do't do any thing  ")
        }
    }

    /**
     * One logger shared by every instance, named after this class.
     */
    companion object {
        private val LOGGER = LoggerProvider.getLogger(
                RegisterCredentialFragment::class.java
        )
    }
}
