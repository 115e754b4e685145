/*
 * Lays out the chime settings body inside a ConstraintLayout scope: an explanatory text, one radio
 * row per tone option, and a button dock pinned to the bottom. A modal spinner is composed while
 * the loading flag is set. Selection flows from each row through ToneSelectionHandler into the
 * shared tone state. That state drives which row is checked and tells ChimeSaveButton whether to
 * show.
 */
package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice

internal class ChimeToneLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val loadingState: MutableState<Boolean>,
    private val chimeToneSettingContent: String,
    private val options: List<Pair<String, Int>>,
    private val toneState: MutableState<Int>,
    private val initialTone: Int,
    private val viewModel: AlarmDeviceSettingsViewModel,
    private val onToneChanged: (AlarmDevice) -> Unit,
    private val device: AlarmDevice,
    private val errorState: MutableState<Boolean>,
    private val successState: MutableState<Boolean>
) {
    @Composable
    fun Content() {
        // A fresh reference for the dock is created on each composition, and it is used only by
        // the constraint below.
        val nextRef = scope.createRef()
        val contentPadding = AppTheme.spacing.standard
        if (loadingState.value) {
            PelneTroProgressSpinnerModal(
                stringResource(R.string.message_updating_dot_dot_dot)
            )
        }
        Column(Modifier.fillMaxSize()) {
            BodyText(
                Modifier.padding(contentPadding),
                chimeToneSettingContent
            )
            // A row is checked when its value equals the current tone. For tone 0 only the option
            // paired with 0 is checked, and two options sharing a value would both appear checked.
            options.forEach { (label, value) ->
                pelneTroRadioItem(
                    title = label,
                    checked = value == toneState.value,
                    onCheckedChange = ToneSelectionHandler(value, toneState)::onToneSelected
                )
            }
        }
        // The dock's bottom edge is linked to the parent's bottom, using the standard spacing as
        // the margin.
        PelneTroButtonDock(
            with(scope) {
                Modifier.constrainAs(
                    nextRef,
                    BottomToParentConstraint(contentPadding)::linkBottomToParent
                )
            }
        ) {
            ChimeSaveButton(
                initialTone,
                viewModel,
                onToneChanged,
                device,
                toneState,
                loadingState,
                errorState,
                successState
            ).saveButtonContent()
        }
    }
}
