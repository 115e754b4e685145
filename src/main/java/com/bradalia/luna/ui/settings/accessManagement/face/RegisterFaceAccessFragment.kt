/*
 * Hosts a lock user's face-registration flow as a Compose navigation graph inside a fragment. The
 * user and lock ids come from the navigation arguments, and a view model is built from them. That
 * view model's effect flow moves the inner graph between the prepare, guide, register, complete
 * and error pages. Every page shares the same view model, and the error page learns its kind from
 * a route argument.
 */
package com.bradalia.luna.ui.settings.accessManagement.face

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.whenStarted
import androidx.navigation.NavType
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navArgument
import com.bradalia.luna.R
import com.bradalia.luna.ui.BaseFragment
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModelFactory
import unnamed.AnimatedNavHost
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.RegisterFaceCompleteScreen
import unnamed.RegisterFaceErrorScreen
import unnamed.RegisterFaceErrorType
import unnamed.RegisterFaceGuideScreen
import unnamed.RegisterFacePrepareScreen
import unnamed.RegisterFaceRegisterScreen
import unnamed.addVerticalComposable
import unnamed.expandDefaultTransitionComposable
import androidx.navigation.compose.rememberNavController
import androidx.compose.animation.ExperimentalAnimationApi

class RegisterFaceAccessFragment : BaseFragment() {
    private val args: RegisterFaceAccessFragmentArgs by navArgs()

    private lateinit var userId: String

    private lateinit var lockId: String

    /**
     * The view model is created lazily on first access. Its factory reads lockId and userId, which
     * are lateinit, so reaching viewModel before onCreateView assigns them throws
     * UninitializedPropertyAccessException.
     */
    private val viewModel: RegisterFaceViewModel by viewModels {
        RegisterFaceViewModelFactory(lockId, userId, requireActivity().application)
    }

    /**
     * This is only reached through the help effect. It hands the URI to any activity that handles
     * ACTION_VIEW, and startActivity throws ActivityNotFoundException if none exists.
     */
    private fun openUri(uri: Uri) {
        return startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The ids are assigned before the ComposeView is returned, because composition, and with
        // it the first viewModel access, happens after this.
        userId = args.userExtrasKey
        lockId = args.lockExtrasKey
        return ComposeView(requireContext()).apply {
            setContent {
                val navController = rememberNavController()

                // Effects from the view model drive navigation between the registration pages
                LaunchedEffect(navController) {
                  // Collection runs only while the view lifecycle is at least STARTED and is
                  // suspended below that. Navigation calls are therefore not made while the view
                  // is stopped.
                  viewLifecycleOwner.whenStarted {
                    viewModel.effectFlow.collect { effect ->
                        when (effect) {
                            is RegisterFaceViewModel.Effect.StartGetHelpActivity -> openUri(effect.uri)
                            RegisterFaceViewModel.Effect.ShowPreparePage -> navController.navigate(FacePages.Prepare)
                            RegisterFaceViewModel.Effect.ShowGuidePage -> navController.navigate(FacePages.Guide)
                            RegisterFaceViewModel.Effect.ShowRegisteringPage -> navController.navigate(FacePages.Register)
                            RegisterFaceViewModel.Effect.RegistrationComplete -> navController.navigate(FacePages.Completed)
                            is RegisterFaceViewModel.Effect.StartRegisterErrorPage -> navController.navigate("${FacePages.Error}/${effect.type.name}")
                        }
                    }
                  }
                }

                // Prepare is the start destination, so the graph shows it before the view model
                // emits any effect.
                AnimatedNavHost(navController, FacePages.Prepare) {
                    expandDefaultTransitionComposable(FacePages.Prepare, listOf(FacePages.Guide)) {
                        // This findNavController is the fragment's own controller, not the inner
                        // Compose one. Popping it therefore leaves the whole registration flow
                        // rather than stepping back one page.
                        RegisterFacePrepareScreen(viewModel = viewModel) { findNavController().popBackStack() }
                    }
                    expandDefaultTransitionComposable(FacePages.Guide, listOf(FacePages.Register)) {
                        RegisterFaceGuideScreen(viewModel = viewModel) { findNavController().popBackStack() }
                    }
                    expandDefaultTransitionComposable(FacePages.Register, listOf(FacePages.Completed)) {
                        RegisterFaceRegisterScreen(viewModel = viewModel) { findNavController().popBackStack() }
                    }
                    expandDefaultTransitionComposable(FacePages.Completed) {
                        RegisterFaceCompleteScreen(viewModel = viewModel) { findNavController().popBackStack() }
                    }
                    // The BLE default applies when a route reaches this destination without an
                    // error-type segment.
                    addVerticalComposable(errorRoute, arguments = listOf(navArgument(FacePages.ErrorType) {
                        type = NavType.StringType
                        defaultValue = RegisterFaceErrorType.BLE.name
                    })) { scope ->
                        val type =
                            RegisterFaceErrorType.valueOf(scope.arguments?.getString(FacePages.ErrorType) ?: RegisterFaceErrorType.BLE.name)
                        RegisterFaceErrorScreen(
                            message = getString(
                                when (type) {
                                    RegisterFaceErrorType.BLE -> R.string.face_error_screen_ble_connection_text
                                    RegisterFaceErrorType.GENERAL -> R.string.face_error_screen_general_error_text
                                    RegisterFaceErrorType.NETWORK -> R.string.face_error_screen_network_connection_error_text
                                }
                            ), needToRetry = type != RegisterFaceErrorType.NETWORK, viewModel = viewModel
                        )
                    }
                }
            }
        }

    }

    companion object {
        private val logger: Logger4 = LoggerProvider.getLogger(RegisterFaceAccessFragment::class.java)

        /**
         * This expands to "ERROR/{register_face_error_type}". The braces mark the argument name
         * that navArgument declares for the error destination.
         */
        private val errorRoute = "${FacePages.Error}/{${FacePages.ErrorType}}"

        /**
         * These are the route strings for the inner graph, plus the key under which the error type
         * is passed.
         */
        private object FacePages {
            const val Prepare = "PREPARE"
            const val Guide = "GUIDE"
            const val Register = "REGISTER"
            const val Completed = "COMPLETED"
            const val Error = "ERROR"
            const val ErrorType = "register_face_error_type"
        }
    }
}
