/*
 * Shows the security areas introduction inside the app theme as a full-size surface holding a
 * scaffold, with a top bar whose back arrow calls onBackClick and a bottom dock with a primary
 * next button and a tertiary view-details button wired to onPrimaryClick and onSecondaryClick. The
 * function holds no state of its own; each callback goes straight to its control, so the caller
 * decides all navigation.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

@Composable
fun SecurityAreasIntroductionScreenWithButtons(
    onPrimaryClick: () -> Unit,
    onSecondaryClick: () -> Unit,
    onBackClick: () -> Unit
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.alarm_emergency_alarm_onboarding_intro_title),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBackClick
                    )
                },
                bottomBar = {
                    PelneTroDoubleButtonDock(
                        topButton = {
                            primaryButton(
                                text = stringResource(R.string.mini_app_generic_next),
                                onClick = onPrimaryClick
                            )
                        },
                        botButton = {
                            tertiaryButton(
                                text = stringResource(R.string.external_button_view_details),
                                onClick = onSecondaryClick
                            )
                        }
                    )
                }
            ) {
                // The scaffold's inner padding keeps the intro content clear of the top bar and
                // the button dock.
                SecurityAreasIntroScreen(modifier = Modifier.padding(it))
            }
        }
    }
}
