/*
 * Hosts the face-unregistration flow as a Compose screen graph inside a single fragment, built on
 * a view model whose factory gets its keys from the navigation arguments. The view model emits
 * one-shot events on eventFlow. The fragment turns those events into moves between the start,
 * finished and error routes, or into an external view intent. The start and finished screens leave
 * the fragment through the fragment's own navigation controller. The error screen only pops the
 * inner Compose back stack.
 */
package com.bradalia.luna.ui.settings.accessManagement.face

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel.ViewEvent.FinishedEvent
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel.ViewEvent.RetryEvent
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel.ViewEvent.StartGetHelpActivity
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel.ViewEvent.StartUnregisterError
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import org.slf4j.LoggerFactory
import unnamed.TransportType
import unnamed.UnregisterFaceErrorScreen
import unnamed.UnregisterFaceFinishedScreen
import unnamed.UnregisterFaceScreen
import unnamed.addVerticalComposable
import unnamed.expandDefaultTransitionComposable

class UnregisterFaceAccessFragment : BaseFragment() {

    private val args by navArgs<UnregisterFaceAccessFragmentArgs>()

    /**
     * The factory reads both extras keys from navArgs and the application from the host activity.
     * So the first access must happen while the fragment is attached and its arguments are set.
     */
    val viewModel by viewModels<UnregisterFaceViewModel> {
        val lockExtrasKey = args.lockExtrasKey
        val userExtrasKey = args.userExtrasKey
        val application = requireActivity().application

        UnregisterFaceViewModelFactory(lockExtrasKey, userExtrasKey, application)
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The color is read once, before composition, so the start screen always gets the window's
        // status bar color as it was when the view was created.
        val statusBarColor = requireActivity().window.statusBarColor

        return ComposeView(requireContext())
            .also { composeView ->
                composeView.setContent {
                    val navController = rememberNavController()

                    LaunchedEffect(navController) {
                      // Keyed on the remembered navController, so the effect starts once per
                      // composition. Collection runs only while the fragment's lifecycle is at
                      // least STARTED, which keeps navigation calls from firing while the fragment
                      // is stopped.
                      this@UnregisterFaceAccessFragment.whenStarted {
                        viewModel
                            .eventFlow
                            .collect {
                                when (it) {
                                    // Navigating to the start route pushes a new entry on the
                                    // inner back stack rather than returning to the existing one.
                                    RetryEvent -> navController.navigate("UNREGISTER_FACE")
                                    is StartUnregisterError -> navController.navigate("UNREGISTER_FACE_ERROR/${it.type.name}")
                                    is StartGetHelpActivity -> startActivity(Intent(Intent.ACTION_VIEW, it.uri))
                                    FinishedEvent -> {
                                        navController.navigate("UNREGISTER_FACE_FINISHED")
                                    }
                                }
                            }
                      }
                    }

                    // The inner graph has three routes, and the flow opens on the unregister
                    // screen.
                    AnimatedNavHost(navController, startDestination = "UNREGISTER_FACE") {
                        expandDefaultTransitionComposable("UNREGISTER_FACE") {
                            UnregisterFaceScreen(viewModel, statusBarColor) {
                                // This uses the navigation controller that owns this fragment, not
                                // the inner Compose one, so going back leaves the whole flow.
                                composeView.findNavController().popBackStack()
                            }
                        }

                        expandDefaultTransitionComposable("UNREGISTER_FACE_FINISHED") {
                            UnregisterFaceFinishedScreen {
                                composeView.findNavController().popBackStack()
                            }
                        }

                        addVerticalComposable(
                            ERROR_ROUTE,
                            arguments = listOf(
                                navArgument("unregister_face_error_type") {
                                    type = NavType.StringType
                                    defaultValue = TransportType.BLE.name
                                }
                            )
                        ) {
                            // The fallback covers a missing bundle. valueOf throws on an unknown
                            // name, but names produced by the event handler above always match.
                            // For "NETWORK", typeText is the network failure title and the BLE
                            // flag passed on is false.
                            val typeStr = it.arguments?.getString("unregister_face_error_type") ?: TransportType.BLE.name
                            val type = TransportType.valueOf(typeStr)

                            val typeText = when (type) {
                                TransportType.BLE -> getString(R.string.face_bluetooth_failure_title)
                                TransportType.NETWORK -> getString(R.string.face_network_failure_title)
                            }

                            UnregisterFaceErrorScreen(typeText, type == TransportType.BLE, viewModel) {
                                // Pops only the inner graph, returning to the screen below the
                                // error route.
                                navController.popBackStack()
                            }
                        }
                    }
                }
            }
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger(UnregisterFaceAccessFragment::class.java)
        /**
         * The placeholder name must stay equal to the navArgument name and the key read with
         * getString.
         */
        private val ERROR_ROUTE = "UNREGISTER_FACE_ERROR/{unregister_face_error_type}"
    }
}
