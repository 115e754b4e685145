/*
 * Draws a screen with a top bar whose back arrow calls onBack, a fingerprint icon above a
 * paragraph of text at the top, and one primary button docked at the bottom. The button calls
 * onConfirm at most once per second. Its click handler compares the wall-clock time with a
 * timestamp held in remembered state. Both callbacks default to no-ops, so the screen can be shown
 * without wiring.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.TextLabel.paragraphMediumText

@Composable
fun showScreen(
    onBack: () -> Unit = {},
    onConfirm: () -> Unit = {},
) {
    // Held with remember so the last accepted click time survives recomposition; without it the
    // timestamp would reset to 0 and every click would pass. Starting at 0 lets the first click
    // through.
    val lastClickTimeState = remember { mutableStateOf(0L) }
    val throttleMillis = 1000L

    MainTheme {
        Surface {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(R.string.title_unregister_sensor),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBack
                    )
                }
            ) { innerPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    // The two references pin the top column and the bottom dock to the parent's
                    // edges, so the content sits at the top and the button at the bottom of the
                    // padded area.
                    val (topSection, bottomButton) = createRefs()

                    Column(
                        modifier = Modifier
                            .constrainAs(topSection) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                            .padding(top = AppTheme.dimensions.paddingLarge),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        PelneTroIcon(
                            modifier = Modifier.size(AppTheme.dimensions.iconSize),
                            icon = IconType.FINGERPRINT
                        )
                        verticalSpacer40()
                        paragraphMediumText(text = stringResource(2132019675))
                    }

                    PelneTroButtonDock(
                        modifier = Modifier
                            .constrainAs(bottomButton) {
                                bottom.linkTo(parent.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            }
                    ) {
                        primaryButton(
                            text = stringResource(2132019676),
                            // --- 添加防抖逻辑 ---
                            onClick = {
                                val now = System.currentTimeMillis()
                                if (now - lastClickTimeState.value > throttleMillis) {
                                    // Only accepted clicks move the timestamp. With one at 5000
                                    // ms, a click at 5800 (gap 800) is dropped and one at 6001
                                    // (gap 1001) fires. A gap of exactly 1000 is also dropped.
                                    lastClickTimeState.value = now
                                    onConfirm()
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
