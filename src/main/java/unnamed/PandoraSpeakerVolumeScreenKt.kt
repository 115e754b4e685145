/*
 * Shows a settings screen where the user picks one of four speaker volume levels: high, medium,
 * low or off. The screen wraps a scaffold in the app theme, and the scaffold's inner padding is
 * passed down to the scrolling content below the top bar. The top bar's back arrow pops the
 * navigation back stack. The selection is not handed to any other code here.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

@Composable
public fun PandoraSpeakerVolumeScreen(controller: NavController = rememberNavController()) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { SettingTopBar(controller) },
                content = { paddingValues -> SpeakerVolumeContent(modifier = Modifier.padding(paddingValues)) },
            )
        }
    }
}

@Composable
private fun SettingTopBar(controller: NavController) {
    AppTopBar(
        title = stringResource(R.string.pandora_speaker_volume_status),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = { controller.popBackStack() },
    )
}

@Composable
internal fun SpeakerVolumeContent(modifier: Modifier = Modifier) {
    // The selected level is held only in local composition state.
    var volume by remember { mutableStateOf(Level2.HIGH) }

    // Scrolling keeps the tip and all four options reachable when the screen is too short to show
    // them at once.
    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PelneTroTextComposables.paragraphMediumText(
            modifier = Modifier.padding(AppTheme.dimens.contentPadding),
            text = stringResource(R.string.pandora_speaker_volume_tip),
        )

        // Each item is checked only when the state equals its level, and a tap stores that level.
        // Because one value drives all four items, exactly one is checked at a time, starting with
        // high.
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(R.string.setting_notice_level_high),
            checked = volume == Level2.HIGH,
            onCheckedChange = { volume = Level2.HIGH },
        )
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(R.string.setting_notice_level_medium),
            checked = volume == Level2.MEDIUM,
            onCheckedChange = { volume = Level2.MEDIUM },
        )
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(R.string.setting_notice_level_low),
            checked = volume == Level2.LOW,
            onCheckedChange = { volume = Level2.LOW },
        )
        // Off is a fourth value of the same state, so choosing it unchecks whichever level was set
        // before.
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(R.string.setting_notice_off),
            checked = volume == Level2.OFF,
            onCheckedChange = { volume = Level2.OFF },
        )
    }
}
