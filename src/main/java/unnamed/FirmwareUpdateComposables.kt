/*
 * Exposes a replaceable composable lambda that, by default, draws the app top bar with the
 * firmware update screen title.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

public object FirmwareUpdateComposables {
	public var contentLambda: @Composable () -> Unit = { FirmwareUpdateProgressContent.Content() }

	private object FirmwareUpdateProgressContent {
		@Composable
		fun Content() {
			AppTopBar(stringResource(R.string.screen_title_firmware_update))
		}
	}
}
