/*
 * Shows a full-screen page with an image from the view model's branded image state, a centred
 * paragraph and a primary button docked at the bottom. Both the system back action and the button
 * call onFinish, so the caller decides what happens next. The image state is collected as Compose
 * state, so the image recomposes whenever that state emits.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.bradalia.luna.ui.setup.firmwareUpdate.success.FirmwareUpdateSuccessViewModel

@Composable
fun FirmwareUpdateSuccessScreen(
    viewModel: FirmwareUpdateSuccessViewModel,
    onFinish: () -> Unit,
) {
    // Without an initial value, collectAsState needs a StateFlow, so the first frame already shows
    // its current value.
    val modelState by viewModel.getBrandedImageState().collectAsState()

    // Sends back to onFinish, the same way the button ends the screen.
    BackHandler {
        onFinish()
    }

    Scaffold(modifier = Modifier.fillMaxSize(), topBar = {}
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            PelneTroImageContainer(url = modelState.image ?: "",
                modifier = Modifier
                    .padding(bottom = AppTheme.dimens.imageBottom)
                    .fillMaxWidth()
                    .height(240.dp)
            )

            TextLabel.paragraphMediumText(
                text = stringResource(2132017536),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )

            // Weight 1 takes all leftover column height, which pushes the button dock to the
            // bottom edge.
            Spacer(Modifier.weight(1.0f))

            PelneTroButtonDock {
                primaryButton(
                    text = stringResource(2132017527),
                    onClick = { onFinish() },
                )
            }
        }
    }
}
