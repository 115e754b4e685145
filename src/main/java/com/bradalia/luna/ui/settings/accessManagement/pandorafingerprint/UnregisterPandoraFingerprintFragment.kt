/*
 * Runs a Compose navigation flow for removing a fingerprint from a lock: a confirm screen, an
 * unregistering screen driven by the view model, then a success or error screen. The user and lock
 * ids are read from the fragment's navigation arguments before any screen touches the view model,
 * because the lazy factory captures them. Moves between steps use an inner Compose nav controller,
 * while leaving the flow pops the enclosing navigation back stack. The error route carries the
 * error type's name as a path argument, which the error screen parses back into UnregisterError.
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
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.UnregisterPandoraFingerprintViewModelFactory
import unnamed.AnimatedNavHost
import unnamed.CustomTabsHelper
import unnamed.CustomTabsFallback
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.PandoraUnregisterFingerprintErrorScreen
import unnamed.UnregisterError
import unnamed.showScreen
import unnamed.UnregisterFingerprintSuccessScreen
import unnamed.UnregisterPandoraFingerprintUnregisteringScreen
import unnamed.addVerticalComposable
import unnamed.expandDefaultTransitionComposable
import androidx.navigation.compose.rememberNavController
import androidx.compose.animation.ExperimentalAnimationApi

class UnregisterPandoraFingerprintFragment : BaseFragment() {

    val navArgs: UnregisterPandoraFingerprintFragmentArgs by navArgs()
    /**
     * Lazy, so the factory reads userId and lockId only on first access; that first access happens
     * inside composables, after onCreateView has assigned both fields.
     */
    val viewModel: UnregisterPandoraFingerprintViewModel by viewModels(
        factoryProducer = { UnregisterPandoraFingerprintViewModelFactory(userId, lockId) }
    )

    /**
     * Assigned from navigation arguments in onCreateView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userId: String
    lateinit var lockId: String

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        userId = navArgs.userExtrasKey
        lockId = navArgs.lockExtrasKey

        // Inside apply and setContent, this is the ComposeView, so fragment members such as
        // viewModel and requireActivity are reached through this alias.
        val unregisterFragment = this
        // The view returned by super.onCreateView is discarded; the fragment's view is this
        // ComposeView.
        return ComposeView(requireContext()).apply {
            setContent {
                val navController = rememberNavController()

                // Start destination, and also the screen the error screen's retry pops back to.
                val destination = "UnregisterFingerprintRegistered"
                AnimatedNavHost(
                    navController,
                    destination,
                ) {
                    expandDefaultTransitionComposable(
                        "UnregisterFingerprintRegistered",
                        listOf("UnregisterFingerprintUnregistering"),
                    ) {
                        // First callback leaves the whole flow through the enclosing nav
                        // controller; second advances to the unregistering step.
                        showScreen(
                            { findNavController().popBackStack() },
                            { navController.navigate("UnregisterFingerprintUnregistering") },
                        )
                    }
                    expandDefaultTransitionComposable(
                        "UnregisterFingerprintUnregistering",
                        listOf("UnregisterFingerprintSuccess"),
                    ) {
                        val model = unregisterFragment.viewModel
                        // Read from the activity window once, when this destination composes, and
                        // passed to the screen.
                        val statusBarColor = unregisterFragment.requireActivity().window.statusBarColor
                        // The error callback builds the route from the enum name, e.g.
                        // UnregisteringNetworkFailure gives
                        // "UnregisterFingerprintError/UnregisteringNetworkFailure", so the name
                        // always round-trips through valueOf on the error screen.
                        UnregisterPandoraFingerprintUnregisteringScreen(
                            model,
                            { navController.popBackStack() },
                            { findNavController().popBackStack() },
                            { errorType ->
                                navController.navigate("UnregisterFingerprintError/${errorType.name}")
                            },
                            { navController.navigate("UnregisterFingerprintSuccess") },
                            statusBarColor,
                        )
                    }
                    expandDefaultTransitionComposable("UnregisterFingerprintSuccess") {
                        UnregisterFingerprintSuccessScreen({ findNavController().popBackStack() })
                    }
                    // If the path argument is missing, both the declared default and the elvis
                    // fallback yield GeneralError.
                    addVerticalComposable(
                        errorRoute,
                        arguments = listOf(
                            navArgument("unregister_pandora_error_type") {
                                type = NavType.StringType
                                defaultValue = "GeneralError"
                            }
                        ),
                    ) { scope ->
                        val errorType = UnregisterError.valueOf(
                            scope.arguments?.getString("unregister_pandora_error_type") ?: "GeneralError"
                        )
                        // Bluetooth and network failures each get their own string resource; every
                        // other error type shares one.
                        val message = unregisterFragment.getString(
                            when (errorType) {
                                UnregisterError.UnregisteringBluetoothConnectionError -> 2132020410
                                UnregisterError.UnregisteringNetworkFailure -> 2132020411
                                else -> 2132020460
                            }
                        )
                        val helpUrl = unregisterFragment.viewModel.fingerprintFailsMessage
                        // Only offered when the view model provides a page to open
                        val onHelp: (() -> Unit)? = helpUrl?.let { url ->
                            {
                                val intent = CustomTabsIntent.Builder().build()
                                val uri = Uri.parse(url)
                                // Runs only when the help action is tapped, so the activity is
                                // looked up at that moment rather than when the screen composes.
                                CustomTabsHelper.openCustomTab(
                                    unregisterFragment.requireActivity(),
                                    intent,
                                    uri,
                                    CustomTabsFallback(),
                                )
                            }
                        }
                        PandoraUnregisterFingerprintErrorScreen(
                            message,
                            {
                                // Retry resets the view model first, then pops the inner stack to
                                // the start destination while keeping it (inclusive is false), so
                                // the user lands on the confirm screen again.
                                unregisterFragment.viewModel.resetState()
                                navController.popBackStack("UnregisterFingerprintRegistered", false)
                            },
                            onHelp,
                            { findNavController().popBackStack() },
                        )
                    }
                }
            }
        }
    }

    companion object {

        private val logger: Logger4 =
            LoggerProvider.getLogger(UnregisterPandoraFingerprintFragment::class.java.simpleName)

        // Error screen route; the error type is passed as a path argument
        private val errorRoute = "UnregisterFingerprintError/{unregister_pandora_error_type}"
    }
}
