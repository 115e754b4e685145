/*
 * Runs a fingerprint registration flow for one user and lock inside a fragment that hosts a
 * Compose navigation graph with four destinations: intro, add-fingerprint, success, and an error
 * screen keyed by an error name. The view model drives the flow. Its messageFlow either moves the
 * user to the add-fingerprint step when the Bluetooth connection reports Opened, or maps a failure
 * cause to an error route. Its events flow carries OAuth redirects, which are opened in a custom
 * tab. Leaving the flow depends on the fingerprintRegisterFlow argument: popping the fragment back
 * stack, finishing the activity, or setting an activity result and then finishing.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Register400BioFingerprintViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.launch
import unnamed.AnimatedNavHost
import unnamed.FingerprintErrors
import unnamed.FingerprintEvent
import unnamed.LunaLoggerFactory
import unnamed.OAuthStep
import unnamed.RegisterFingerprintEvent
import unnamed.Register400BioFingerprintAddFingerprintScreen
import unnamed.Register400BioFingerprintEntryScreen
import unnamed.ScreenViewTracker
import unnamed.collectWithLifecycle
import unnamed.addComposable
import unnamed.addVerticalComposable
import unnamed.openInCustomTab
import androidx.navigation.compose.rememberNavController
import androidx.compose.animation.ExperimentalAnimationApi
import unnamed.ErrorScreen
import unnamed.RegisteredScreen

class Register400BioFingerprintFragment : BaseFragment() {

    private val args: Register400BioFingerprintFragmentArgs by navArgs()
    /**
     * These are lazy, so the navigation arguments are read on first use rather than at
     * construction, when the fragment has no arguments yet.
     */
    private val userId by lazy { args.userId }
    private val lockId by lazy { args.lockId }
    private val isFromSetup: Boolean by lazy { args.isFromSetup }
    /**
     * The factory needs lockId, userId and requireContext(), so the view model must first be
     * touched only after the fragment is attached.
     */
    val viewModel: Register400BioFingerprintViewModel by viewModels {
        Register400BioFingerprintViewModelFactory(lockId, userId, requireContext())
    }

    /**
     * This is assigned only while the Compose content runs, so every navigate call uses ?. and
     * does nothing if the content has not composed yet.
     */
    private var navController: NavHostController? = null

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Failures are routed to handleRegistrationError. Of the successes, only Opened does
        // anything: it starts registration and shows the add-fingerprint screen. Any other message
        // is ignored.
        viewModel.messageFlow.collectWithLifecycle(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Failure -> handleRegistrationError(it.error)
                is OperationResult.Success -> {
                    when (it.value) {
                        is Register400BioFingerprintViewModel.ViewModelMessage.Opened -> navigateToAddFingerprint()
                        else -> {}
                    }
                }
                else -> {}
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                // rememberNavController returns the same controller across recompositions, so
                // reassigning the field here keeps one controller for the whole graph.
                navController = rememberNavController()
                navController?.let { nav ->
                    AnimatedNavHost(
                        navController = nav,
                        startDestination = REGISTER_ROUTE
                    ) {
                        // The tracking call sits directly in the content block, so it fires every
                        // time that block executes, which can be more than once per visit.
                        addComposable(REGISTER_ROUTE) {
                            viewModel.trackScreenEvent(
                                FingerprintEvent.REGISTER_FP_INTRO_SCREEN_VIEW
                            )
                            val state by viewModel.uiStateFlow.collectAsState()
                            // Both retry and confirm only open the Bluetooth connection. Moving
                            // forward happens later, when Opened arrives on messageFlow. Skip is
                            // shown only when isFromSetup is true.
                            Register400BioFingerprintEntryScreen(
                                state,
                                onRetryRegister = { viewModel.openBluetoothConnection() },
                                onBack = {
                                    handleBackOrNavigate(
                                        logType = FingerprintEvent.REGISTER_FP_INTRO_BACK_CLICKED
                                    )
                                },
                                isSkipVisible = isFromSetup,
                                onSkip = { performNextStepForSetupFlow() },
                                onConfirmYes = { viewModel.openBluetoothConnection() }
                            )
                        }
                        addComposable(ADD_FINGERPRINT_ROUTE) {
                            viewModel.trackScreenEvent(FingerprintEvent.ADD_FP_SCREEN_VIEW)
                            val state by viewModel.uiStateFlow.collectAsState()
                            // Retry goes through onClickContinue straight to the success route.
                            // Dismiss leaves the flow with the default RESULT_CANCELED and records
                            // the "closed" not-complete event.
                            Register400BioFingerprintAddFingerprintScreen(
                                state,
                                onRetry = { onClickContinue() },
                                onDismiss = {
                                    handleBackOrNavigate(FingerprintEvent.ADD_FP_BACK_CLICKED)
                                    ScreenViewTracker.trackFingerprintSetupNotComplete("closed")
                                }
                            )
                        }
                        addComposable(SUCCESS_ROUTE) {
                            viewModel.trackScreenEvent(
                                FingerprintEvent.FP_REGISTERED_SCREEN_VIEW
                            )
                            val state by viewModel.uiStateFlow.collectAsState()
                            // A get-help action is passed only when isDeviceReady() is false;
                            // otherwise null is passed. Next exits with RESULT_OK, which takes
                            // effect only in the LOCK_SETUP flow.
                            RegisteredScreen(
                                productImageUrl = state.productImageUrl,
                                shouldShowSkipSection = isFromSetup,
                                onGetHelpClicked =
                                    if (viewModel.isDeviceReady()) {
                                        null
                                    } else {
                                        { viewModel.onFingerprintRegisteredGetHelpClick() }
                                    },
                                onClickNext = {
                                    handleBackOrNavigate(
                                        FingerprintEvent.FP_REGISTERED_DONE_CLICKED,
                                        result = Activity.RESULT_OK
                                    )
                                },
                                onClickQuit = { onQuitSetup() }
                            )
                        }
                        // The error screen reads its cause from the route argument. The argument
                        // defaults to the LockConnectionOtherError name, so a route without a
                        // value still resolves.
                        addVerticalComposable(
                            ERROR_ROUTE,
                            arguments = listOf(
                                navArgument(ERROR_ARG) {
                                    type = NavType.StringType
                                    defaultValue = RegisterFingerprintEvent.LockConnectionOtherError.name
                                }
                            )
                        ) {
                            // This second fallback covers a missing arguments bundle, so errorArg
                            // is never null.
                            val errorArg = it.arguments
                                ?.getString(ERROR_ARG)
                                ?: RegisterFingerprintEvent.LockConnectionOtherError.name
                            // valueOf throws if errorArg is not an exact constant name.
                            // handleRegistrationError only navigates with errorType.name, which
                            // keeps the string valid.
                            val errorType = RegisterFingerprintEvent.valueOf(errorArg)
                            // Only three causes get their own message and analytics events.
                            // ScanningFingerprintError and LockConnectionOtherError both fall to
                            // the else branch, which shows the generic saving-data message and
                            // logs the "unKnown" label.
                            val (message, okEvent, closeEvent) = when (errorType) {
                                RegisterFingerprintEvent.EntryResourceNetworkFailure -> {
                                    viewModel.trackScreenEvent(
                                        FingerprintEvent.NO_CONNECTION_ERROR_SCREEN_VIEW
                                    )
                                    ScreenViewTracker.trackFingerprintSetupNotComplete("error")
                                    Triple(
                                        getString(R.string.error_network_connection),
                                        FingerprintEvent.NO_CONNECTION_ERROR_OK_CLICK,
                                        FingerprintEvent.NO_CONNECTION_ERROR_CLOSE_CLICK
                                    )
                                }
                                RegisterFingerprintEvent.LockConnectionBluetoothError -> {
                                    viewModel.trackScreenEvent(
                                        FingerprintEvent.NO_BT_ERROR_SCREEN_VIEW
                                    )
                                    ScreenViewTracker.trackFingerprintSetupNotComplete("error")
                                    Triple(
                                        getString(R.string.error_bt_turn_on),
                                        FingerprintEvent.NO_BT_ERROR_OK_CLICK,
                                        FingerprintEvent.NO_BT_ERROR_CLOSE_CLICK
                                    )
                                }
                                RegisterFingerprintEvent.FingerprintRegistrationTimedOut -> {
                                    ScreenViewTracker.trackFingerprintSetupNotComplete("error")
                                    viewModel.trackScreenEvent(
                                        FingerprintEvent.TIME_OUT_ERROR_SCREEN_VIEW
                                    )
                                    Triple(
                                        getString(R.string.error_fingerprint_registration_timeout),
                                        FingerprintEvent.TIME_OUT_ERROR_OK_CLICK,
                                        FingerprintEvent.TIME_OUT_ERROR_CLOSE_CLICK
                                    )
                                }
                                else -> {
                                    ScreenViewTracker.trackFingerprintSetupNotComplete("unKnown")
                                    viewModel.trackScreenEvent(
                                        FingerprintEvent.GENERAL_ERROR_SCREEN_VIEW
                                    )
                                    Triple(
                                        getString(R.string.error_generic_when_saving_data),
                                        FingerprintEvent.GENERAL_ERROR_OK_CLICK,
                                        FingerprintEvent.GENERAL_ERROR_CLOSE_CLICK
                                    )
                                }
                            }
                            // The retry callback exists only when the device is not ready.
                            // showSecondary follows whether it is non-null, and onTertiary calls
                            // it through ?. so a missing callback is a no-op.
                            val onRetry: (() -> Unit)? = if (viewModel.isDeviceReady()) null else { { onErrorRetry(errorType) } }
                            ErrorScreen(
                                title = getString(R.string.error_title),
                                message = message,
                                showCloseAction = true,
                                showBackNav = false,
                                showSecondary = onRetry != null,
                                primaryText = getString(R.string.ok),
                                tertiaryText = getString(R.string.retry),
                                onPrimary = { onErrorOk(okEvent) },
                                onTertiary = { onRetry?.invoke() },
                                onClose = { onErrorClose(closeEvent) }
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This collection is tied to the view lifecycle scope, so it stops when the view is
        // destroyed. Only Redirect steps act, opening the URL in a custom tab over the activity.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.events.collect {
                when (it) {
                    is OAuthStep.Redirect -> it.openInCustomTab(requireActivity())
                }
            }
        }
    }

    /**
     * Skipping during setup finishes the activity without calling setResult in this method.
     */
    private fun performNextStepForSetupFlow() {
        ScreenViewTracker.trackSkipFingerprintRegisterDuringLockSetup("assure_2_touch")
        viewModel.trackScreenEvent(FingerprintEvent.REGISTER_FP_INTRO_SKIP_CLICKED)
        requireActivity().finish()
    }

    /**
     * The view model receives the activity so it can do the navigation to the key chain screen
     * itself.
     */
    private fun onQuitSetup() {
        viewModel.trackScreenEvent(FingerprintEvent.REGISTER_FP_INTRO_QUIT_CLICKED)
        viewModel.goToKeyChainScreen(requireActivity())
    }

    /**
     * This only records the click and moves to the success route. It does not check the
     * registration state first.
     */
    private fun onClickContinue() {
        viewModel.trackScreenEvent(FingerprintEvent.ADD_FP_CONTINUE_CLICKED)
        navController?.navigate(SUCCESS_ROUTE)
    }

    /**
     * Registration is started on the view model before the add-fingerprint screen is pushed. The
     * setup-specific tracking event is sent only when the flow came from lock setup.
     */
    private fun navigateToAddFingerprint() {
        if (isFromSetup) {
            ScreenViewTracker.trackFingerprintRegisterDuringLockSetup("assure_2_touch")
        }
        viewModel.startFingerprintRegistration()
        navController?.navigate(ADD_FINGERPRINT_ROUTE)
    }

    private fun handleRegistrationError(error: ViewModelException) {
        val cause = error.cause
        // Picks the error screen for the failure; unknown causes are only logged
        val errorType = when {
            // The checks run in order and the first match wins. MtuFailure, BluetoothError,
            // BluetoothFailure, ScanningError, ConnectionFailure and LockConnectionError are
            // matched by type, while AuthFailure and ScanFailure are matched by equality. For
            // example, a BluetoothFailure cause yields LockConnectionBluetoothError.
            cause is FingerprintErrors.MtuFailure ||
                    cause == FingerprintErrors.AuthFailure -> {
                RegisterFingerprintEvent.EntryResourceNetworkFailure
            }
            cause is FingerprintErrors.BluetoothError ||
                    cause is FingerprintErrors.BluetoothFailure -> {
                RegisterFingerprintEvent.LockConnectionBluetoothError
            }
            cause is FingerprintErrors.ScanningError ||
                    cause == FingerprintErrors.ScanFailure -> {
                RegisterFingerprintEvent.ScanningFingerprintError
            }
            // A ConnectionFailure cause is shown to the user as the registration-timeout error,
            // not as a connection error.
            cause is FingerprintErrors.ConnectionFailure -> {
                RegisterFingerprintEvent.FingerprintRegistrationTimedOut
            }
            cause is FingerprintErrors.LockConnectionError -> {
                RegisterFingerprintEvent.LockConnectionOtherError
            }
            else -> {
                LOGGER.info("Can't register fingerprint, unexpected error is ${error.message}")
                // The early return skips navigation, so the user stays on whatever screen is
                // current.
                return
            }
        }
        // The route is built by hand to match ERROR_ROUTE. For example, a Bluetooth failure
        // navigates to "RegisterFingerprintError/LockConnectionBluetoothError". If either side
        // changes, this prefix must still match the template.
        navController?.navigate("RegisterFingerprintError/${errorType.name}")
    }

    /**
     * result defaults to RESULT_CANCELED and is used only in the LOCK_SETUP branch.
     * ACCESS_MANAGEMENT pops the fragment-level NavController, not the Compose one, so the whole
     * screen is left.
     */
    private fun handleBackOrNavigate(logType: FingerprintEvent, result: Int = Activity.RESULT_CANCELED) {
        viewModel.trackScreenEvent(logType)
        when (args.fingerprintRegisterFlow) {
            Register400BioFingerprintFlow.ACCESS_MANAGEMENT -> findNavController().popBackStack()
            Register400BioFingerprintFlow.INVITE_NEW_GUEST -> requireActivity().finish()
            Register400BioFingerprintFlow.LOCK_SETUP -> {
                requireActivity().setResult(result)
                requireActivity().finish()
            }
        }
    }

    private fun onErrorOk(event: FingerprintEvent) {
        viewModel.trackScreenEvent(event)
        // Popping up to and including the existing intro entry clears the add-fingerprint and
        // error entries above it. The user then lands on a fresh intro screen with no stale
        // entries to go back to.
        navController?.navigate(REGISTER_ROUTE) {
            popUpTo(REGISTER_ROUTE) { inclusive = true }
        }
    }

    private fun onErrorRetry(errorType: RegisterFingerprintEvent) {
        // The error screen's retry button leads to these get-help handlers, one per error type.
        // ScanningFingerprintError and LockConnectionOtherError both use the general handler.
        when (errorType) {
            RegisterFingerprintEvent.EntryResourceNetworkFailure -> viewModel.onNoConnectionGetHelpClick()
            RegisterFingerprintEvent.LockConnectionBluetoothError -> viewModel.onNoBluetoothGetHelpClick()
            RegisterFingerprintEvent.FingerprintRegistrationTimedOut -> viewModel.onTimeOutGetHelpClick()
            else -> viewModel.onGeneralErrorGetHelpClick()
        }
    }

    private fun onErrorClose(event: FingerprintEvent) {
        // The error-specific close event is recorded by handleBackOrNavigate before leaving the
        // flow.
        handleBackOrNavigate(event)
    }

    companion object {
        private const val ERROR_ARG = "register_error_type"
        private const val REGISTER_ROUTE = "RegisterFingerprintInit"
        private const val ADD_FINGERPRINT_ROUTE = "RegisterFingerprintAddFingerPrint"
        private const val SUCCESS_ROUTE = "RegisterFingerprintSuccess"
        /**
         * The braces mark a navigation path argument named by ERROR_ARG. Its value is filled by
         * the name that handleRegistrationError appends after the same literal prefix.
         */
        private val ERROR_ROUTE = "RegisterFingerprintError/{$ERROR_ARG}"

        private val LOGGER = LunaLoggerFactory.getLogger("Register400BioFingerprintFragment")
    }
}
