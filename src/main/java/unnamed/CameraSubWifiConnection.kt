/*
 * Shows a Wi-Fi connection details screen for a doorbell camera, with a back-arrow top bar that
 * calls onDone. The camera's telemetry is used only when it is EagleTelemetry. Otherwise every
 * value taken from it becomes null or the uninitialized signal text. The signal label, relative
 * update time and offline hint are worked out before the layout and passed into a column of list
 * items. The two chevron rows only call showToast when clicked.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.EagleTelemetry
import java.time.ZonedDateTime

@Composable
fun CameraSubWifiConnection(onDone: () -> Unit, camera: Doorbell) {
    val telemetry = camera.telemetry as? EagleTelemetry
    // The wifiSignal reading is wrapped in an RssiSample as a Float, and its quality picks the
    // label. A null telemetry or signal, or any other quality, gives the uninitialized text.
    val signalStrengthStringId = when (telemetry?.wifiSignal?.let { RssiSample(it.toFloat()).quality }) {
        SignalQuality.GOOD -> R.string.subtext_signal_high
        SignalQuality.OKAY -> R.string.subtext_signal_medium
        SignalQuality.POOR -> R.string.subtext_signal_low
        else -> R.string.subtext_signal_uninitialized
    }
    val signalStrengthString = stringResource(signalStrengthStringId)
    // The context is read during composition so the formatter and the click lambdas can use it
    // later.
    val context = LocalContext.current
    // updatedAt must be a string ZonedDateTime can parse. Any exception from parsing or formatting
    // becomes null, so the row shows no subtitle instead of failing.
    val connectionTimestamp = try {
        telemetry?.updatedAt?.let {
            formatRelative(ZonedDateTime.parse(it), context)
        }
    } catch (e: Exception) {
        null
    }
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(id = R.string.header_wifi_camera_connection),
                navIconRes = AppIcon.ARROW_LEFT.resId,
                onNavClick = onDone
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier.padding(innerPadding).fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                verticalSpacer16()
                pelneTroListItemWithIcon(
                    title = stringResource(id = R.string.title_wifi_network),
                    subtitle = telemetry?.ssId
                )
                pelneTroListItemWithIcon(
                    title = stringResource(id = R.string.title_wifi_name),
                    icon = AppIcon.CHEVRON_RIGHT.resId,
                    onClick = { showToast(context) }
                )
                pelneTroListItemWithIcon(
                    title = "Change Wi-Fi Password",
                    icon = AppIcon.CHEVRON_RIGHT.resId,
                    onClick = { showToast(context) }
                )
                // The subtitle adds the raw reading in brackets: a wifiSignal of -55 shows the
                // label followed by (-55). Without a reading, only the label shows.
                pelneTroListItemWithIcon(
                    title = stringResource(id = R.string.title_signal_strength),
                    trailingText = stringResource(id = R.string.subheader_signal_strength),
                    subtitle = telemetry?.wifiSignal?.let { "$signalStrengthString ($it)" } ?: signalStrengthString
                )
                pelneTroListItemWithIcon(
                    title = stringResource(id = R.string.title_requires_network_config),
                    // The configuration hint is only shown while the camera is offline
                    trailingText = if (camera.isOnline) {
                        null
                    } else {
                        "${stringResource(id = R.string.subtext_requires_network_configuration_part_1)}\n${
                            stringResource(
                                id = R.string.subtext_requires_network_configuration_part_2
                            )
                        }"
                    },
                    subtitle = connectionTimestamp
                )
            }
        }
    )
}
