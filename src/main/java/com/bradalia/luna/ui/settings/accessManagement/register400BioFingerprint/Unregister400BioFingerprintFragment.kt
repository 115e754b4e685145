/*
 * Drives the flow for removing a fingerprint from a lock: an intro screen, an in-progress screen,
 * a success screen and an error screen, all held in one Compose navigation graph inside the
 * fragment. Entering the in-progress screen asks the view model to open a Bluetooth connection.
 * The view model's messages then choose the next step: a Bluetooth or Wi-Fi delete and, once the
 * fingerprint is gone, the success screen. Failures on the same stream are turned into an error
 * kind, whose name travels as a route argument to the error screen. A separate events stream opens
 * OAuth redirects in a custom tab, and leaving the flow pops the fragment's own back stack rather
 * than the inner graph.
 */
package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.findNavController
import androidx.navigation.navArgument
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.navArgs
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModel.ScreenMessage
import com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint.viewModels.Unregister400BioFingerprintViewModelFactory
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.utils.viewmodel.ViewModelException
import kotlinx.coroutines.launch
import unnamed.AnimatedNavHost
import unnamed.ErrorScreen
import unnamed.FingerprintEvent
import unnamed.FingerprintErrors
import unnamed.LoggerProvider
import unnamed.OAuthStep
import unnamed.Unregister400BioFingerprintUnregisteringScreen
import unnamed.UnregisterError
import unnamed.UnregisterFingerprintSuccessScreen
import unnamed.collectWithLifecycle
import unnamed.addComposable
import unnamed.addVerticalComposable
import unnamed.openInCustomTab
import unnamed.showScreen

/**
 * Takes lockId and userId from its navigation arguments and hands them, with a context, to the
 * view model factory.
 */
class Unregister400BioFingerprintFragment : BaseFragment() {
    /**
     * Set only once setContent composes. Until then every navigate call made through it with ?.
     * does nothing, so a message that arrives before composition causes no navigation.
     */
    private var navController: NavHostController? = null

    private val args: Unregister400BioFingerprintFragmentArgs by navArgs()

    /**
     * Read lazily, so the nav arguments are parsed on first use, which is when the view model
     * factory runs.
     */
    private val lockId by lazy { args.lockId }
    private val userId by lazy { args.userId }

    /**
     * The factory runs on the first access to viewModel, which is the messagesFlow collection in
     * onCreateView. requireContext() succeeds there because the fragment is attached by then.
     */
    private val viewModel: Unregister400BioFingerprintViewModel by viewModels {
        Unregister400BioFingerprintViewModelFactory(
            userId,
            lockId,
            requireContext()
        )
    }

    /**
     * Logs the cause, then shows the chosen error kind on the error route.
     */
    private fun handleError(failure: ViewModelException) {
        logger.debug("UnregisterPandoraFingerprintUnregisteringScreen Failure ViewState ${failure.cause}")
        // Auth and MTU failures both show the network error, and Bluetooth failures show the
        // Bluetooth connection error. Every other cause, including a null cause, falls back to the general
        // error.
        when (failure.cause) {
            is FingerprintErrors.AuthFailure, is FingerprintErrors.MtuFailure -> {
                navigateToError(UnregisterError.UnregisteringNetworkFailure)
            }

            is FingerprintErrors.BluetoothError, is FingerprintErrors.BluetoothFailure -> {
                navigateToError(UnregisterError.UnregisteringBluetoothConnectionError)
            }

            else -> {
                navigateToError(UnregisterError.GeneralError)
            }
        }
    }

    /**
     * Fills the {unregister_error_type} slot of ERROR_ROUTE with the constant's name. For example,
     * UnregisteringNetworkFailure gives UnregisterFingerprintError/UnregisteringNetworkFailure,
     * which the error destination turns back into the constant with valueOf.
     */
    private fun navigateToError(unregisterError: UnregisterError) {
        navController?.navigate(
            route = "UnregisterFingerprintError/${unregisterError.name}"
        )
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // Works as a small state machine: a Bluetooth connection leads to a Bluetooth delete, an
        // online bridge leads to a Wi-Fi delete, and a finished delete leads to the success route.
        // A delete therefore starts only after the view model reports which channel is available.
        viewModel.messagesFlow.collectWithLifecycle(viewLifecycleOwner) {
            when (it) {
                is OperationResult.Failure -> handleError(it.error)

                is OperationResult.Success -> {
                    when (it.value) {
                        is ScreenMessage.BluetoothConnected -> viewModel.deleteFingerprint()
                        is ScreenMessage.BridgeOnline -> viewModel.deleteFingerprintOverWiFi()
                        is ScreenMessage.FingerprintDeleted ->
                            navController?.navigate(
                                route = "UnregisterFingerprintSuccess"
                            )
                    }
                }
                // The view model sends no progress messages.
                else -> {}
            }
        }

        // The whole UI is a ComposeView whose content owns the inner navigation graph.
        return ComposeView(requireContext()).apply {
            setContent {
                // rememberNavController keeps one controller across recompositions, so each
                // recomposition assigns that same instance to the field again.
                navController = rememberNavController()
                navController?.let {
                    AnimatedNavHost(
                        navController = it,
                        startDestination = "UnregisterFingerprintRegistered",
                        builder = {
                            addComposable("UnregisterFingerprintRegistered") {
                                viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_INTRO_SCREEN_VIEW)
                                // Back on the intro leaves the fragment through the outer
                                // controller from findNavController(). Continue moves forward
                                // inside the inner Compose graph.
                                showScreen(
                                    onBack = {
                                        viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_INTRO_BACK_CLICKED)

                                        findNavController().popBackStack()
                                    },
                                    onConfirm = {
                                        viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_INTRO_CONTINUE_CLICKED)
                                        navController?.navigate(route = "UnregisterFingerprintUnregistering")
                                    }
                                )
                            }
                            addComposable("UnregisterFingerprintUnregistering") {
                                viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_SCREEN_VIEW)

                                val screenState by viewModel.uiStateFlow.collectAsState()
                                // Entering this screen starts the removal: over Bluetooth, or
                                // over Wi-Fi when the bridge is online.
                                LaunchedEffect(Unit) { viewModel.openBluetoothConnection() }
                                // A null response or a missing image URL becomes an empty string
                                // through orEmpty(). Back steps to the intro within the inner
                                // graph, Quit leaves the fragment, and the tertiary action retries
                                // by opening the Bluetooth connection again.
                                Unregister400BioFingerprintUnregisteringScreen(
                                    screenState.response?.mainImageUrls?.productImage.orEmpty(),
                                    onPrimaryAction = {
                                        viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_BACK_CLICKED)
                                        navController?.popBackStack()
                                    },
                                    onSecondaryAction = {
                                        viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_IN_PROGRESS_QUIT_CLICKED)
                                        findNavController().popBackStack()
                                    },
                                    onTertiaryAction = {
                                        viewModel.openBluetoothConnection()
                                    },
                                    bannerColor = requireActivity().window.statusBarColor
                                )
                            }
                            addComposable("UnregisterFingerprintSuccess") {
                                viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_DONE_SCREEN_VIEW)
                                // Done leaves the fragment through the outer controller, not the
                                // inner graph.
                                UnregisterFingerprintSuccessScreen(
                                    onClick = {
                                        viewModel.trackEvent(FingerprintEvent.UNREGISTER_FP_DONE_CLICKED)
                                        findNavController().popBackStack()
                                    }
                                )
                            }
                            addVerticalComposable(
                                route = ERROR_ROUTE,
                                arguments = listOf(
                                    navArgument("unregister_error_type") {
                                        type = NavType.StringType
                                        // This default must be a real UnregisterError constant
                                        // name, because it is passed to valueOf below.
                                        defaultValue = "GeneralError"
                                    }
                                )
                            ) { navBackStackEntry ->
                                val unregisterErrorType = navBackStackEntry.arguments
                                    ?.getString("unregister_error_type")
                                    ?: "GeneralError"

                                // valueOf throws for any string that is not a constant name.
                                // navigateToError always passes a constant's name, and a missing
                                // argument falls back to "GeneralError".
                                val errorType = UnregisterError.valueOf(unregisterErrorType)
                                val text: String
                                val screenOkClickEvent: FingerprintEvent
                                val screenCloseClickEvent: FingerprintEvent
                                // Each branch records the screen view and picks the message text,
                                // plus the analytics events for the OK and close buttons. Every
                                // branch assigns each val exactly once, so the lambdas below can
                                // capture them.
                                when (errorType) {
                                    UnregisterError.UnregisteringBluetoothConnectionError -> {
                                        viewModel.trackEvent(FingerprintEvent.NO_CONNECTION_ERROR_SCREEN_VIEW)
                                        text = getString(R.string.ENUInstructUnlockAndStand)
                                        screenOkClickEvent =
                                            FingerprintEvent.NO_CONNECTION_ERROR_OK_CLICK
                                        screenCloseClickEvent =
                                            FingerprintEvent.NO_CONNECTION_ERROR_CLOSE_CLICK
                                    }

                                    UnregisterError.UnregisteringNetworkFailure -> {
                                        viewModel.trackEvent(FingerprintEvent.NO_BT_ERROR_SCREEN_VIEW)
                                        text = getString(R.string.UnregisterPinNoBLTimedOut)
                                        screenOkClickEvent = FingerprintEvent.NO_BT_ERROR_OK_CLICK
                                        screenCloseClickEvent =
                                            FingerprintEvent.NO_BT_ERROR_CLOSE_CLICK
                                    }

                                    else -> {
                                        viewModel.trackEvent(FingerprintEvent.GENERAL_ERROR_SCREEN_VIEW)
                                        text = getString(R.string.enroll_issue_title)
                                        screenOkClickEvent = FingerprintEvent.GENERAL_ERROR_OK_CLICK
                                        screenCloseClickEvent =
                                            FingerprintEvent.GENERAL_ERROR_CLOSE_CLICK
                                    }
                                }
                                // The secondary action shows only while the view model reports the
                                // device as not ready. OK navigates to the intro route as a new
                                // destination rather than popping, so the user starts again from
                                // the intro. Get help calls the view model help handler that
                                // matches the error kind.
                                ErrorScreen(
                                    title = getString(R.string.error_title),
                                    message = text,
                                    showCloseAction = true,
                                    showBackNav = false,
                                    showSecondary = !viewModel.isDeviceReady(),
                                    primaryText = getString(R.string.ok),
                                    tertiaryText = getString(R.string.get_help),
                                    onPrimary = {
                                        viewModel.trackEvent(screenOkClickEvent)

                                        navController?.navigate(
                                            route = "UnregisterFingerprintRegistered"
                                        )
                                    },
                                    onTertiary = {
                                            when (errorType) {
                                                UnregisterError.UnregisteringBluetoothConnectionError -> {
                                                    viewModel.onNoBluetoothHelpClick()
                                                }

                                                UnregisterError.UnregisteringNetworkFailure -> {
                                                    viewModel.onNoConnectionHelpClick()
                                                }

                                                else -> viewModel.onFingerprintHelpClick()
                                            }
                                    },
                                    onClose = {
                                        viewModel.trackEvent(screenCloseClickEvent)
                                        findNavController().popBackStack()
                                    }
                                )
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Collects one-off OAuth steps for as long as the view lifecycle scope lives, and opens a
        // redirect in a custom tab on the current activity.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.eventsFlow.collect {
                when (it) {
                    is OAuthStep.Redirect -> it.openInCustomTab(requireActivity())
                }
            }
        }
    }

    companion object {
        /**
         * Shared by every instance of the fragment.
         */
        private val logger = LoggerProvider.getLogger("Unregister400BioFingerprintFragment")

        /**
         * Route pattern registered for the error destination.
         */
        private val ERROR_ROUTE = "UnregisterFingerprintError/{unregister_error_type}"
    }
}
