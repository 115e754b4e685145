/*
 * Runs a multi-step fingerprint registration flow as a Compose navigation graph inside a fragment,
 * with every step sharing one view model. Navigation arguments supply the user and lock IDs that
 * the view model factory reads when the view model is first used. An inner nav controller moves
 * between the entry, add-fingerprint, success, error and quitting screens, while the fragment's
 * own nav controller or the host activity is used to leave the flow. Failing steps navigate to the
 * error route with an event name, which selects the message, the retry target and the quit
 * behaviour.
 */
package com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.navigation.NavType
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModelFactory
import com.bradalia.luna.ui.settings.credentials.RegisterCredentialForUserActivity
import unnamed.AnimatedNavHost
import unnamed.AppLoggerFactory
import unnamed.CustomTabsFallback
import unnamed.CustomTabsHelper
import unnamed.RegisterPandoraFingerprintQuittingScreen
import unnamed.FireAnalytics
import unnamed.RegisterPandoraFingerprintSuccessScreen
import unnamed.RegisterFingerprintEvent
import unnamed.RegisterFingerprintEvent.EntryPandoraConnectionError
import unnamed.RegisterFingerprintEvent.EntryPinsNetworkFailure
import unnamed.RegisterFingerprintEvent.EntryResourceNetworkFailure
import unnamed.RegisterFingerprintEvent.LockConnectionBluetoothError
import unnamed.RegisterFingerprintEvent.LockConnectionOtherError
import unnamed.RegisterFingerprintEvent.ScanningFingerprintError
import unnamed.RegisterPandoraFingerprintAddFingerprintScreen
import unnamed.RegisterPandoraFingerprintEntryScreen
import unnamed.RegisterPandoraFingerprintErrorScreen
import unnamed.addVerticalComposable
import unnamed.expandDefaultTransitionComposable
import androidx.navigation.compose.rememberNavController
import androidx.compose.animation.ExperimentalAnimationApi

/**
 * Builds its whole UI in onCreateView, so userId and lockId are set before any composable can
 * touch viewModel.
 */
class RegisterPandoraFingerprintFragment : BaseFragment() {

    /**
     * Supplies userExtrasKey and lockExtrasKey, copied into the lateinit fields below.
     */
    private val navArgs: RegisterPandoraFingerprintFragmentArgs by navArgs()

    /**
     * The factory lambda runs only on the first access of viewModel; reading it before
     * onCreateView assigns userId and lockId throws UninitializedPropertyAccessException.
     */
    val viewModel: RegisterPandoraFingerprintViewModel by viewModels {
        RegisterPandoraFingerprintViewModelFactory(
            userId,
            lockId,
            null,
            false
        )
    }

    private lateinit var userId: String
    private lateinit var lockId: String

    companion object {

        private val LOG = AppLoggerFactory.getLogger(RegisterPandoraFingerprintFragment::class.java.simpleName)
        /**
         * The placeholder is filled with a RegisterFingerprintEvent name and parsed back into the
         * enum on the error screen.
         */
        private val ERROR_ROUTE = "RegisterFingerprintError/{register_pandora_error_type}"
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is ignored; the ComposeView built below becomes the fragment's view.
        super.onCreateView(inflater, container, savedInstanceState)
        userId = navArgs.userExtrasKey
        lockId = navArgs.lockExtrasKey

        return ComposeView(requireContext()).apply {
            setContent {
                // This controller only switches between steps inside the flow; findNavController()
                // calls in this file use the fragment's outer graph to leave it.
                val navController = rememberNavController()
                AnimatedNavHost(navController, "RegisterFingerprintInit") {
                    expandDefaultTransitionComposable(
                        "RegisterFingerprintInit",
                        listOf("RegisterFingerprintAddFingerPrint", ERROR_ROUTE),
                    ) {
                        RegisterPandoraFingerprintEntryScreen(
                            viewModel,
                            { findNavController().popBackStack() },
                            {
                                FireAnalytics.trackFingerprintSetupDeviceType("Smart_Keypad_Touch")
                                navController.navigate("RegisterFingerprintAddFingerPrint")
                            },
                            { errorType -> navController.navigate("RegisterFingerprintError/${errorType.name}") },
                        )
                    }
                    expandDefaultTransitionComposable(
                        "RegisterFingerprintAddFingerPrint",
                        listOf("RegisterFingerprintSuccess", ERROR_ROUTE),
                    ) {
                        RegisterPandoraFingerprintAddFingerprintScreen(
                            viewModel,
                            { navController.navigate("RegisterFingerprintSuccess") },
                            { errorType -> navController.navigate("RegisterFingerprintError/${errorType.name}") },
                            {
                                // The add-fingerprint step is popped first, so going back from the
                                // quitting screen cannot return to scanning.
                                navController.popBackStack()
                                navController.navigate("RegisterFingerprintQuitting")
                            },
                        )
                    }
                    expandDefaultTransitionComposable("RegisterFingerprintSuccess") {
                        // Read when this screen composes; a null help URL also turns off the retry
                        // option through the flag below.
                        val retryAction = getRetryAction()
                        RegisterPandoraFingerprintSuccessScreen(
                            viewModel,
                            { this@apply.finishHost() },
                            { retryAction?.invoke() },
                            retryAction != null,
                            { this@apply.finishHost() },
                        )
                    }
                    addVerticalComposable(
                        ERROR_ROUTE,
                        emptyList(),
                        listOf(
                            navArgument("register_pandora_error_type") {
                                type = NavType.StringType
                                // Used only when the route carries no value for the argument.
                                defaultValue = RegisterFingerprintEvent.LockConnectionOtherError.name
                            }
                        )
                    ) { backStackEntry ->
                        val errorType = backStackEntry.arguments?.getString("register_pandora_error_type")?.let {
                            RegisterFingerprintEvent.valueOf(it)
                        } ?: RegisterFingerprintEvent.LockConnectionOtherError
                        LOG.info("Register Pandora error type: $errorType")

                        // Both network failures share the generic message, while
                        // ScanningFingerprintError and LockConnectionOtherError fall to the
                        // error-and-quit text.
                        val errorMsgId = when (errorType) {
                            EntryPandoraConnectionError -> R.string.register_pandora_fingerprint_error_cannot_connect
                            EntryPinsNetworkFailure -> R.string.register_pandora_error_generic
                            EntryResourceNetworkFailure -> R.string.register_pandora_error_generic
                            LockConnectionBluetoothError -> R.string.register_pandora_fingerprint_error_bluetooth
                            else -> R.string.register_pandora_fingerprint_error_and_quit
                        }
                        RegisterPandoraFingerprintErrorScreen(
                            getString(errorMsgId),
                            {
                                // Each retry resets the matching step in the view model before
                                // navigating, so the screen it returns to starts from fresh state.
                                when (errorType) {
                                    EntryResourceNetworkFailure -> {
                                        viewModel.retryLoadResources()
                                        // With inclusive false the init screen stays and every
                                        // route above it is popped, error screen included.
                                        navController.popBackStack("RegisterFingerprintInit", false)
                                    }
                                    EntryPinsNetworkFailure, EntryPandoraConnectionError -> {
                                        viewModel.retryEntryStep(true)
                                        navController.popBackStack("RegisterFingerprintInit", false)
                                    }
                                    LockConnectionBluetoothError, LockConnectionOtherError -> {
                                        viewModel.retryLockConnection()
                                        // Lock connection errors pop only the error screen and
                                        // return to the step that raised them.
                                        navController.popBackStack()
                                    }
                                    ScanningFingerprintError -> {
                                        viewModel.retryFingerprintScan()
                                        navController.popBackStack("RegisterFingerprintInit", false)
                                    }
                                    else -> {
                                        LOG.info("This is an invalid state for Pandora Fingerprint ")
                                    }
                                }
                            },
                            {
                                // Only EntryPandoraConnectionError acts on this callback; it
                                // retries the entry step with false instead of true and returns to
                                // init.
                                when (errorType) {
                                    EntryPandoraConnectionError -> {
                                        viewModel.retryEntryStep(false)
                                        navController.popBackStack("RegisterFingerprintInit", false)
                                    }
                                    else -> {
                                        LOG.info("No need back to init screen.")
                                    }
                                }
                            },
                            getRetryAction(),
                            {
                                when (errorType) {
                                    // Errors raised on the entry screen leave the whole fragment;
                                    // later errors swap the error screen for the quitting screen.
                                    EntryResourceNetworkFailure, EntryPinsNetworkFailure, EntryPandoraConnectionError -> {
                                        findNavController().popBackStack()
                                    }
                                    else -> {
                                        navController.popBackStack()
                                        navController.navigate("RegisterFingerprintQuitting")
                                    }
                                }
                            }
                        )
                    }
                    expandDefaultTransitionComposable("RegisterFingerprintQuitting") {
                        // Its only exit action closes the flow through finishHost.
                        RegisterPandoraFingerprintQuittingScreen(
                            viewModel,
                            { this@apply.finishHost() }
                        )
                    }
                }
            }
        }
    }

    // Opens the view model's URL in a custom tab, or null when there is no URL
    private fun getRetryAction(): (() -> Unit)? {
        // The return inside let hands the lambda back from getRetryAction; when getHelpUrl() gives
        // null, let never runs and the function returns null.
        return viewModel.getHelpUrl()?.let { url ->
            return {
                // A new default intent is built on every call, so each tap opens the URL with
                // fresh settings.
                val customTabIntent = CustomTabsIntent.Builder().build()
                CustomTabsHelper.openCustomTab(
                    requireActivity(),
                    customTabIntent,
                    Uri.parse(url),
                    CustomTabsFallback(),
                )
            }
        }
    }

    // Closes the hosting activity if it is the credential registration one, otherwise leaves this screen
    private fun ComposeView.finishHost() {
        // requireActivity() throws IllegalStateException if the fragment is no longer attached
        // when a finish callback fires.
        when (val mActivity = requireActivity()) {
            is RegisterCredentialForUserActivity -> {
                mActivity.finish()
            }
            else -> {
                // Pops the fragment's outer back stack, the same exit the entry screen's back
                // action uses.
                findNavController().popBackStack()
            }
        }
    }
}
