/*
 * Exposes a replaceable composable lambda that, by default, draws the app top bar with the guest
 * key screen title and null as its second argument.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

public object AlarmOnlyUserComposables {
	public var contentLambda: @Composable () -> Unit = { AlarmOnlyUserTitleContent.Content() }

	private object AlarmOnlyUserTitleContent {
		@Composable
		fun Content() {
			AppTopBar(stringResource(R.string.screen_title_guest_key), null)
		}
	}
}
