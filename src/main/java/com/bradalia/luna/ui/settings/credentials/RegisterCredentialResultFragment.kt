/*
 * Shows the result of registering a fingerprint or RF credential on a lock and lets the user close
 * the screen or retry. onCreateView inflates the layout, keeps references to its views, and wires
 * the bottom button to the view model's retryOrFinish LiveData, which handleCompletionResult
 * answers. onViewCreated gets the activity-scoped RegisterCredentialForUserViewModel, fills the
 * message strings and image ids for the current credential type, and only then observes
 * registerStatusLiveData. handleStatusUpdate draws a success or failure screen from those prepared
 * values, so the credential type must already be FINGER or RF when the view is created.
 */
package com.bradalia.luna.ui.settings.credentials

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentCredentialManagerBinding
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.widgets.RippleFrameLayout
import com.bumptech.glide.Glide
import unnamed.AppLogger
import unnamed.AppLoggerFactory

class RegisterCredentialResultFragment : BaseFragment() {

    // view binding
    private lateinit var coordinatorLayout: CoordinatorLayout
    /**
     * View references are taken from the binding in onCreateView and used by handleStatusUpdate to
     * draw each status.
     */
    private lateinit var credentialImage: ImageView
    private lateinit var credentialMessage: TextView
    private lateinit var credentialSubMessage: TextView
    private lateinit var positiveButtonContainer: RippleFrameLayout
    private lateinit var positiveButton: TextView
    private lateinit var progressContainer: ConstraintLayout
    lateinit var loadingText: TextView

    // viewmodel
    private lateinit var registerCredentialForUserViewModel: RegisterCredentialForUserViewModel

    // string
    private lateinit var successfulCredentialMessage: String
    /**
     * The strings below stay unset until onViewCreated reads the credential type, and only FINGER
     * or RF assign them.
     */
    private lateinit var successfulCredentialSubMessage: String
    private lateinit var failedCredentialMessage: String
    private lateinit var failedCredentialSubMessage: String
    /**
     * The STATUS_FAIL_API branch shows this value; failedBLECredentialSubMessage is used only for
     * a timeout, and failedCredentialSubMessage only for STATUS_FAIL_OTHERS.
     */
    private lateinit var failedAPICredentialSubMessage: String
    private lateinit var failedBLECredentialSubMessage: String
    /**
     * These are drawable resource ids that Glide loads into credentialImage. They start at -1, and
     * onViewCreated replaces them only for FINGER or RF.
     */
    private var successImageId: Int? = -1
    private var failureImageId: Int? = -1

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The fragment's own layoutInflater is used with attachToParent false, because the
        // fragment manager adds the returned root to the container itself.
        val binding: FragmentCredentialManagerBinding = FragmentCredentialManagerBinding.inflate(layoutInflater, container, false)
        coordinatorLayout = binding.coordinatorLayoutF
        credentialImage = binding.registerCredentialImage
        credentialMessage = binding.registerCredentialMessage
        credentialSubMessage = binding.registerCredentialSubMessage
        positiveButtonContainer = binding.registerCredentialPositive
        positiveButton = binding.registerCredentialPositiveButton
        progressContainer = binding.registerCredentialProgressContainer
        loadingText = binding.registerCredentialLoadingText

        // initial UI setup
        this.progressContainer.visibility = View.GONE
        // The progress container is hidden and the button is shown from the start, so the button
        // can be pressed before any status arrives.
        this.positiveButtonContainer.visibility = View.VISIBLE

        // add click listeners
        positiveButtonContainer.setOnClickListener {
            // registerCredentialForUserViewModel is assigned in onViewCreated, which runs before
            // any click can reach this listener. Each click adds a new observer to the LiveData
            // that retryOrFinish returns. These observers are bound to viewLifecycleOwner, so they
            // are dropped when the view is destroyed.
            registerCredentialForUserViewModel.retryOrFinish()
                .observe(
                    viewLifecycleOwner,
                    Observer { value: RegisterCredentialForUserViewModel.UiState.RegisterResult? -> handleCompletionResult(value) }
                )
        }
        return binding.root
    }

    /**
     * FINISH leaves the screen through the activity's back handling. RETRY returns to the
     * credential manager screen. Null or any other value is only logged.
     */
    fun handleCompletionResult(finishOrRetry: RegisterCredentialForUserViewModel.UiState.RegisterResult?) {
        when (finishOrRetry) {
            RegisterCredentialForUserViewModel.UiState.RegisterResult.FINISH -> {
                LOGGER.info("click the finish btn ")
                // The back press goes through the activity, so this screen is left the same way as
                // with a system back press.
                requireActivity().onBackPressed()
            }
            RegisterCredentialForUserViewModel.UiState.RegisterResult.RETRY -> {
                // With inclusive set to true, the existing credentialManagerFragment entry and
                // everything above it are popped before navigating. Retrying this way never
                // stacks repeated result or credential manager screens.
                Navigation.findNavController(requireActivity(), R.id.nav_host_fragment_container)
                    .navigate(
                        R.id.action_unlockFragment_to_credentialManagerFragment,
                        null,
                        NavOptions.Builder().setPopUpTo(R.id.credentialManagerFragment, true, false).build()
                    )

            }
            else -> {
                // This branch also catches null, so an observer fired with no value does nothing
                // beyond the log line.
                LOGGER.info(" not for this page")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model is scoped to the activity, so this fragment gets the same instance as the
        // other fragments of that activity. The credential type, the current lock and the register
        // status are all read from that shared instance.
        registerCredentialForUserViewModel = ViewModelProviders.of(requireActivity())[RegisterCredentialForUserViewModel::class.java]

        // The credential type is read once, not observed. If it is null, the let block is skipped
        // and none of the strings or image ids are assigned.
        registerCredentialForUserViewModel.credentialTypeLiveData.value?.let { credentialType ->
            when (credentialType) {
                CredentialType.FINGER -> {
                    successfulCredentialMessage = getString(R.string.success_fingerprint_registered)
                    // The formatted subtitle takes the current lock's name, and currentLock?.name
                    // passes null when there is no current lock.
                    successfulCredentialSubMessage = String.format(getString(R.string.success_fingerprint_registered_subtitle), registerCredentialForUserViewModel.currentLock?.name)

                    failedCredentialMessage = getString(R.string.alert_failure_fingerprint_title)
                    failedBLECredentialSubMessage = getString(R.string.alert_failure_fingerprint_subtitle_ble)
                    failedAPICredentialSubMessage = getString(R.string.alert_failure_fingerprint_subtitle_api)
                    failedCredentialSubMessage = getString(R.string.alert_failure_fingerprint_subtitle)

                    successImageId = R.drawable.vector_fingerprint_success
                    failureImageId = R.drawable.vector_fingerprint_fail
                }
                CredentialType.RF -> {
                    successfulCredentialMessage = getString(R.string.success_rfid_registered)
                    // The RF case mirrors the fingerprint case, but it uses the generic failure
                    // strings, while the fingerprint case uses fingerprint-specific ones.
                    successfulCredentialSubMessage = String.format(getString(R.string.success_rfid_registered_subtitle), registerCredentialForUserViewModel.currentLock?.name)

                    failedCredentialMessage = getString(R.string.alert_failure_title)
                    failedBLECredentialSubMessage = getString(R.string.alert_failure_subtitle_ble)
                    failedAPICredentialSubMessage = getString(R.string.alert_failure_subtitle_api)
                    failedCredentialSubMessage = getString(R.string.alert_failure_subtitle)
                    successImageId = R.drawable.vector_rfid_success
                    failureImageId = R.drawable.vector_rfid_fail
                }
                else -> {
                    LOGGER.info("credential type invalid")
                }
            }
        }

        // The observer is added after the strings are filled, because LiveData hands its current
        // value to a new active observer. handleStatusUpdate therefore runs at once with the
        // latest status and needs those strings ready.
        registerCredentialForUserViewModel.registerStatusLiveData.observe(viewLifecycleOwner, Observer { registerStatus: RegisterCredentialForUserViewModel.UiState.RegisterStatus? -> handleStatusUpdate(registerStatus) })
    }

    /**
     * The three success statuses share one screen with a close button. Each failure status shows
     * the type-specific failure image, a retry button, and its own title and subtitle pair. Any
     * other status, including null, is only logged.
     */
    fun handleStatusUpdate(registerStatus: RegisterCredentialForUserViewModel.UiState.RegisterStatus?) {
        when (registerStatus) {
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_SUCCESS,
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FOUR_SUBMIT_SUCCESS,
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FINISH -> {
                // Glide.with(this) ties the image load to this fragment's lifecycle, so the load
                // is cancelled when the fragment goes away.
                Glide.with(this).asBitmap().load(successImageId).into(credentialImage)
                credentialMessage.text = successfulCredentialMessage
                credentialSubMessage.text = successfulCredentialSubMessage
                positiveButtonContainer.visibility = View.VISIBLE
                positiveButton.text = getString(R.string.close_window_event_creation)
                // Success is moved to STATUS_FINISH, which the button reads as finish. A recreated
                // view re-observing gets STATUS_FINISH and redraws the success screen without
                // setting it again.
                if (registerStatus != RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FINISH) registerCredentialForUserViewModel.setRegisterStatus(RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FINISH)
            }

            // A duplicate RFID uses fixed title and subtitle strings whatever the credential type
            // is. Only the image depends on the type.
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_BLE_FAIL_DUPLICATE_RFID -> {
                Glide.with(this).asBitmap().load(failureImageId).into(credentialImage)
                positiveButtonContainer.visibility = View.VISIBLE
                positiveButton.text = getString(R.string.retry)
                credentialMessage.text = getString(R.string.alert_failure_title_ble)
                credentialSubMessage.text = getString(R.string.alert_failure_title_duplicate_rfid)
            }

            // On a timeout, the title names the timeout, and the subtitle is the type-specific BLE
            // text.
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_BLE_FAIL_TIMEOUT -> {
                Glide.with(this).asBitmap().load(failureImageId).into(credentialImage)
                positiveButtonContainer.visibility = View.VISIBLE
                positiveButton.text = getString(R.string.retry)
                credentialMessage.text = getString(R.string.alert_failure_title_timeout)
                credentialSubMessage.text = failedBLECredentialSubMessage
            }
            // An API failure pairs the type's generic failure title with its API-specific
            // subtitle.
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FAIL_API -> {
                Glide.with(this).asBitmap().load(failureImageId).into(credentialImage)
                positiveButtonContainer.visibility = View.VISIBLE
                positiveButton.text = getString(R.string.retry)
                credentialMessage.text = failedCredentialMessage
                credentialSubMessage.text = failedAPICredentialSubMessage
            }

            // STATUS_FAIL_OTHERS pairs the generic failure title with the generic failure subtitle
            // for the type.
            RegisterCredentialForUserViewModel.UiState.RegisterStatus.STATUS_FAIL_OTHERS -> {
                Glide.with(this).asBitmap().load(failureImageId).into(credentialImage)
                positiveButtonContainer.visibility = View.VISIBLE
                positiveButton.text = getString(R.string.retry)
                credentialMessage.text = failedCredentialMessage
                credentialSubMessage.text = failedCredentialSubMessage
            }

            else -> LOGGER.info("status others ")
        }
    }

    companion object{
        /**
         * One logger is shared by all instances. It is used only for info lines on branches that
         * do nothing else.
         */
        private val LOGGER: AppLogger = AppLoggerFactory.getLogger(RegisterCredentialResultFragment::class.java)
    }
}
