/*
 * Places the settings body in a ConstraintLayout sized to the Scaffold's content area. It passes
 * the layout's scope on, so ChimeToneLayoutContent can constrain its button dock to this layout's
 * bottom.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice

internal class ChimeToneScaffoldContent(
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
    fun layoutContent(
        padding: PaddingValues
    ) {
        // Padding comes before fillMaxSize, so the layout takes the full area and then insets its
        // content by the Scaffold padding, keeping it clear of the top bar.
        val content = Modifier
            .padding(padding)
            .fillMaxSize()
        ConstraintLayout(content) {
            // Here this is the ConstraintLayoutScope of the enclosing layout.
            ChimeToneLayoutContent(
                this,
                loadingState,
                chimeToneSettingContent,
                options,
                toneState,
                initialTone,
                viewModel,
                onToneChanged,
                device,
                errorState,
                successState
            ).Content()
        }
    }
}
