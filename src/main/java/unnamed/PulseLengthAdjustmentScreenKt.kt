/*
 * Renders a settings screen where the user sets a pulse length with a slider and acts on it with
 * two buttons. It collects a state stream from the view model and recomposes whenever that stream
 * emits. Every user action goes straight to a view model method, so the composable keeps no state
 * of its own. The slider shows the current length with a whole-number hint, the button dock sits
 * at the foot of the screen, a spinner overlays the content while the state asks for one, and a
 * toast reports a save result once the state holds one.
 */
package unnamed

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R as MainResources
import com.bradalia.luna.ui.settings.pulselength.viewmodel.PulseLengthAdjustmentViewModel
import unnamed.TextLabel.paragraphMediumText

/**
 * The back icon in the top bar calls onFinishActivity, so closing the screen is left to the
 * caller.
 */
@Composable
fun PulseLengthAdjustmentScreen(
    viewModel: PulseLengthAdjustmentViewModel,
    onFinishActivity: () -> Unit,
) {
    // collectAsState subscribes for as long as this composable stays in composition, and each new
    // state recomposes the parts that read it.
    val uiState by viewModel.uiState.collectAsState()

    MainTheme {
        Surface(Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    AppTopBar(
                        title = stringResource(MainResources.string.bridge_io_testing_pulse_title),
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = onFinishActivity
                    )
                },
                content = { paddingValues ->
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // The scaffold padding keeps the content below the top bar, and the
                        // horizontal spacing is added on top of that padding.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(paddingValues)
                                .padding(horizontal = AppTheme.spacing.medium),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            paragraphMediumText(
                                modifier = Modifier.padding(
                                    start = AppTheme.spacing.medium,
                                    top = AppTheme.spacing.large,
                                    end = AppTheme.spacing.medium,
                                    bottom = AppTheme.spacing.small
                                ),
                                text = stringResource(MainResources.string.bridge_io_testing_pulse_description),
                                textAlign = TextAlign.Center,
                            )
                            // The slider position and its hint both come from the same
                            // pulseLength, so they always agree.
                            val value = uiState.pulseLength
                            // toInt drops the fraction, so a length of 37.9 appears as 37 in the
                            // hint while the slider keeps 37.9.
                            val detail = stringResource(
                                MainResources.string.bridge_io_testing_slider_detail_text,
                                uiState.pulseLength.toInt(),
                            )
                            // Both ends of the range are the lengths of the two IoPulseSetting
                            // entries, turned into Float. Each drag passes the new Float to
                            // setPulseLength, and the slider only moves once the view model emits
                            // a state carrying that value.
                            pelneTroSlider(
                                modifier = Modifier.padding(horizontal = AppTheme.spacing.medium),
                                label = stringResource(MainResources.string.bridge_io_testing_slider_label),
                                value = value,
                                hint = detail,
                                onValueChange = viewModel::setPulseLength,
                                valueRange = IoPulseSetting.IO_PULSE_MIN.length.toFloat()..IoPulseSetting.IO_PULSE_MAX.length.toFloat(),
                            )
                            // fillMaxHeight makes this layout take the column's remaining height,
                            // so tying the dock's bottom to the parent's bottom puts the buttons
                            // at the foot of the screen.
                            ConstraintLayout(modifier = Modifier.fillMaxHeight()) {
                                val primaryButton = createRef()
                                // The top button calls resetSaveStatus and the bottom button calls
                                // resetToDefault, and neither changes any local state.
                                PelneTroDoubleButtonDock(
                                    modifier = Modifier.constrainAs(primaryButton) {
                                        bottom.linkTo(parent.bottom)
                                    },
                                    topButton = {
                                        primaryButton(
                                            text = stringResource(MainResources.string.save_button),
                                            onClick = viewModel::resetSaveStatus
                                        )
                                    },
                                    botButton = {
                                        secondaryButton(
                                            text = stringResource(MainResources.string.reset_button),
                                            onClick = viewModel::resetToDefault
                                        )
                                    }
                                )
                            }
                        }
                        // This block comes after the Column inside the centred Box, so the spinner
                        // is drawn on top of the content and centred on the screen.
                        uiState.apply {
                            if (showSpinner) {
                                PelneTroProgressSpinner(text = "")
                            }
                            // A null isSavedSuccessfully shows no toast. A non-null value shows
                            // the success message only when it is true, and the failure message
                            // otherwise. The toast is shown from an effect keyed on the value, so
                            // it appears once each time the value becomes non-null.
                            isSavedSuccessfully?.run {
                                // stringResource is a composable call, so the message is resolved
                                // here during composition and not inside the effect.
                                val msg =
                                    if (this == true) stringResource(MainResources.string.saved_success) else stringResource(MainResources.string.saved_fail)
                                // The context is read during composition because a
                                // CompositionLocal cannot be read from inside the effect's
                                // coroutine.
                                val context = LocalContext.current
                                LaunchedEffect(this) {
                                    val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                                    toast.show()
                                }
                            }
                        }
                    }
                }
            )
        }

    }
}
