package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

/**
 * The device's image (loaded from url) with a hint text under it, as the window actuator setup's
 * registering screen shows it. Written from its caller (WASetupRegisterDeviceScreen).
 */
@Composable
fun DeviceImageWithHint(url: String, contentScale: ContentScale, hintText: String) {
    Column(modifier = Modifier.fillMaxWidth()) {
        AsyncImage(
            model = url,
            contentDescription = null,
            contentScale = contentScale,
            modifier = Modifier.fillMaxWidth()
        )
        TextLabel.paragraphMediumText(
            modifier = Modifier.padding(horizontal = AppTheme.dimens.horizontalPadding, vertical = AppTheme.dimens.topPadding),
            text = hintText
        )
    }
}
