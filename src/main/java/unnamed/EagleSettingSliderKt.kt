/*
 * Shows a labelled slider for an integer camera setting. The thumb position is kept locally as a
 * Float, and a rounded value goes out only when the drag ends on a value different from the view
 * state's. Pressing or dragging, seen through one shared interaction source, calls the
 * banner-dismiss callback. A new view state resets the local position, and a small spinner shows
 * while a write is in progress.
 */
package unnamed

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.cameras.settings.viewmodel.CameraSettingsViewModel
import kotlin.math.roundToInt

@Composable
fun EagleSettingSlider(
    modifier: Modifier,
    viewState: CameraSettingsViewModel.ViewState.ChangeIntSettingViewState,
    description: String,
    steps: Int = 0,
    range: ClosedFloatingPointRange<Float> = 0f..1f,
    hint: String? = null,
    onCreateRightLabel: (Float) -> String,
    onNewIntValueSet: (newValue: Int) -> Unit,
    onDismissBanners: () -> Unit,
) {

    // Nothing is shown until the current value is known
    val initialIndex = viewState.intValue ?: return

    val interactionSource = remember { MutableInteractionSource() }

    // Presses and drags are tracked as two separate states, and either one counts as touching the
    // slider.
    val isDragging by interactionSource.collectIsPressedAsState()
    val isDraggingNow: Boolean by interactionSource.collectIsDraggedAsState()

    val shouldDismissBanners = isDragging || isDraggingNow

    // Keyed on the combined flag, so the callback fires once each time touching starts, not on
    // every recomposition.
    LaunchedEffect(shouldDismissBanners) {
        if (shouldDismissBanners) {
            onDismissBanners()
        }
    }

    // Keyed on viewState, so a fresh state from the model drops the local position and starts
    // again from its value.
    var selectedStep by remember(viewState) { mutableStateOf(initialIndex.toFloat()) }

    // Worked out from the live Float on every recomposition, so the end label follows the thumb
    // during a drag.
    val selectedStepLabel = onCreateRightLabel(selectedStep)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.horizontalPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        verticalSpacer16()
        TextLabel.paragraphMediumText(text = description)
        verticalSpacer48()

        pelneTroSlider(
            value = selectedStep,
            onValueChange = { newValue -> selectedStep = newValue },
            endLabel = selectedStepLabel,
            hint = hint,
            valueRange = range,
            steps = steps,
            onValueChangeFinished = {
                val roundedValue = selectedStep.roundToInt()
                if (roundedValue != initialIndex) {
                    // Reached only when the rounded value differs. With initialIndex 3, a release
                    // at 3.4 rounds to 3 and sends nothing, while a release at 3.6 rounds to 4 and
                    // sends 4.
                    onNewIntValueSet(roundedValue)
                }
            },
            interactionSource = interactionSource,
        )

        if (viewState.isInProgress) {
            PelneTroProgressSpinnerSmall(text = stringResource(R.string.write_in_progress_indicator))
        }
    }
}
