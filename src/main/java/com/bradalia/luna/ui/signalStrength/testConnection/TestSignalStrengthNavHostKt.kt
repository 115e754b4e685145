/*
 * Shows the signal strength test flow. A nav host picks its start screen from the kind of signal
 * strength in the view model's state, then passes the shared callbacks to that screen. The UI
 * state flow is collected once at the top, so every destination reads the same state and
 * recomposes when it changes. A failure status navigates to an error route. That route's errorType
 * argument is parsed back into the error enum, and retrying pops the route before calling the test
 * again. The description composables render string resources, and the paragraph variants read HTML
 * markup.
 */
package com.bradalia.luna.ui.signalStrength.testConnection

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import unnamed.AppTheme
import unnamed.EdgeToEdgeNavHost
import unnamed.ErrorScreen
import unnamed.PelneTroProgressSpinnerModal
import unnamed.PelneTroTextComposables
import unnamed.addComposable
import unnamed.AppDimens
import unnamed.requireString

/**
 * Plain label for loading messages; the string is shown as it is, with no HTML parsing, unlike the
 * two paragraph variants below.
 */
@Composable
fun LoadingSignalStateDescription(modifier: Modifier = Modifier, @StringRes messageRes: Int) {
    PelneTroTextComposables.labelMediumText(
        modifier = modifier.padding(horizontal = AppDimens.dimens.spacing),
        text = stringResource(messageRes)
    )
}

/**
 * Parses the resource text as HTML into an AnnotatedString, so markup in the string shows as
 * styling; the text fills the width and starts at the leading edge.
 */
@Composable
fun SignalStateDescription(modifier: Modifier = Modifier, @StringRes messageRes: Int) {
    PelneTroTextComposables.paragraphMediumAnnotatedText(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppDimens.dimens.spacing),
        text = AnnotatedString.fromHtml(stringResource(messageRes)),
        textAlign = TextAlign.Start
    )
}

/**
 * Stacks a paragraph description over smaller footer text, and both are parsed as HTML.
 */
@Composable
fun SignalStateDescriptionWithFooter(
    modifier: Modifier = Modifier,
    @StringRes messageRes: Int,
    @StringRes footerRes: Int
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Gets no modifier, so the caller's modifier applies only to the Column.
        SignalStateDescription(messageRes = messageRes)
        // The footer adds top spacing to the same horizontal spacing the description uses.
        PelneTroTextComposables.paragraphSmallAnnotatedText(
            modifier = Modifier
                .padding(top = AppDimens.dimens.spacing)
                .padding(horizontal = AppDimens.dimens.spacing),
            text = AnnotatedString.fromHtml(stringResource(footerRes)),
            textAlign = TextAlign.Start
        )
    }
}

@Composable
fun TestSignalStrengthNavHost(
    viewModel: TestSignalStrengthViewModel,
    onDone: () -> Unit,
    troubleshootPoorConnection: () -> Unit,
    troubleshootNoConnection: () -> Unit,
    navController: NavHostController = rememberNavController(),
    onClose: () -> Unit
) {
    // Collected here and passed down as plain values, so each destination sees the same state in a
    // given recomposition.
    val state by viewModel.uiState.collectAsState()
    // Testing drives the screens' in-progress flag, while Loading is handled separately by the
    // modal spinner at the end.
    val isTesting = state.status is TestSignalStrengthViewState.TestStatus.Testing

    // A failed test opens the error destination for its error type
    LaunchedEffect(key1 = state.status) {
        (state.status as? TestSignalStrengthViewState.TestStatus.Failure)?.let {
            navController.navigate(ErrorRouteProvider.errorRoute(it.error))
        }
    }

    // StandaloneBridge starts on the bridge route, and any other signal strength type falls
    // through to the integrated Wi-Fi route.
    EdgeToEdgeNavHost(
        startDestination = if (state.signalStrength is TestSignalStrengthViewState.SignalStrength.StandaloneBridge) {
            "standalone_bridge"
        } else {
            "integrated_wifi"
        },
        navController = navController,
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.sysBackground)
    ) {
        addComposable(route = "integrated_wifi") {
            // Assumes the state still holds IntegratedWifi; any other type makes this cast throw.
            val signalStrength = state.signalStrength as TestSignalStrengthViewState.SignalStrength.IntegratedWifi
            TestIntegratedSignalStrengthScreen(
                signalStrength,
                state.productImageUrl,
                isTesting,
                viewModel::testSignalStrength,
                onDone,
                troubleshootPoorConnection = troubleshootPoorConnection,
                troubleshootNoConnection = troubleshootNoConnection,
                onClose = onClose
            )
        }
        addComposable(route = "standalone_bridge") {
            // Same assumption for StandaloneBridge; a different type makes this cast throw.
            val signalStrength = state.signalStrength as TestSignalStrengthViewState.SignalStrength.StandaloneBridge
            TestBridgeSignalStrengthScreen(
                signalStrength,
                state.productImageUrl,
                isTesting,
                viewModel::testSignalStrength,
                onDone,
                troubleshootPoorConnection = troubleshootPoorConnection,
                troubleshootNoConnection = troubleshootNoConnection,
                onClose = onClose
            )
        }
        // The errorType path argument must be the exact name of a SignalStrengthError constant,
        // because valueOf throws on any other text; missing arguments fail checkNotNull instead.
        addComposable(
            route = "error/{errorType}",
            content = { navBackStackEntry ->
                val arguments = checkNotNull(navBackStackEntry.arguments) { "arguments is null" }
                when (TestSignalStrengthViewState.SignalStrengthError.valueOf(arguments.requireString("errorType"))) {
                    TestSignalStrengthViewState.SignalStrengthError.FailedToFetchSignalStrength -> {
                        // Try again pops the error destination first, which returns to the test
                        // screen beneath it, and then starts a new test. The close action leaves
                        // through onClose, and no back navigation is shown.
                        ErrorScreen(
                            title = stringResource(id = R.string.error),
                            message = stringResource(R.string.signal_strength_error_message),
                            showCloseAction = true,
                            showBackNav = false,
                            showSecondary = false,
                            primaryText = stringResource(R.string.action_try_again),
                            onClose = onClose,
                            onPrimary = {
                                navController.popBackStack()
                                viewModel.testSignalStrength()
                            }
                        )
                    }
                }
            }
        )
    }

    // Only the Loading status shows the spinner. It is composed after the nav host rather than
    // inside any destination, so it does not depend on the current route.
    state.status.run {
        if (this is TestSignalStrengthViewState.TestStatus.Loading) {
            PelneTroProgressSpinnerModal(
                text = stringResource(R.string.loading_working)
            )
        }
    }
}
