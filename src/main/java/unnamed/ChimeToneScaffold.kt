/*
 * Builds the whole chime screen: a Scaffold with a back-arrow top bar and the settings body, with
 * success and error banners stacked over it in a Box. Banner visibility comes straight from the
 * shared success and error states. Dismissing a banner writes its reported visibility back into
 * the same state, so each banner stays hidden until something sets its flag to true again. All
 * other states and callbacks are only passed through to ChimeToneScaffoldContent.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.model.AlarmDevice
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

internal class ChimeToneScaffold(
    private val bannerColor: Int,
    private val screenTitle: String,
    private val onBack: () -> Unit,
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
)
{
    /**
     * Stores the visibility reported by the success banner's dismiss callback.
     */
    private fun onDismissChanged(state: MutableState<Boolean>,
                                 visible: Boolean) {
        state.value = visible
    }

    /**
     * Does the same write for the error banner's flag.
     */
    private fun onNotifyChanged(state: MutableState<Boolean>, visible: Boolean) {
        state.value = visible
    }

    @Composable
    fun screenContent() {
        Box {
            // The Scaffold's inner padding is passed on so the body starts below the top bar.
            Scaffold(
                topBar = { BackArrowButton(screenTitle, onBack).content() }
            ) { padding ->
                ChimeToneScaffoldContent(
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
                ).layoutContent(padding)
            }
            // Both banners are declared after the Scaffold inside the Box, so they draw on top of
            // it. Each one takes bannerColor as a packed ARGB colour.
            PelneTroPositiveBanner(
                text = stringResource(2132020801),
                isVisible = successState.value,
                backgroundColor = Color(bannerColor),
                showCloseButton = true,
                onDismiss = { onDismissChanged(successState, it) }
            )
            PelneTroNegativeBanner(
                text = stringResource(2132019289),
                isVisible = errorState.value,
                backgroundColor = Color(bannerColor),
                showCloseButton = true,
                onDismiss = { onNotifyChanged(errorState, it) }
            )
        }
    }
}
