/*
 * Builds a brightness settings screen: a scaffold with a top bar whose back icon pops the
 * navigation back stack, and a scrollable body with a description and three radio items. The
 * selected level lives in one remembered MutableState<Priority> that starts at HIGH. Each item's
 * change callback writes its own level into that state, and recomposition re-evaluates every
 * item's checked flag against the new value.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

@Composable
fun PandoraBrightnessScreen(navController: NavController = rememberNavController()) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    SettingTopBar(controller = navController)
                },
                content = BrightnessScreenComposables.bodyLambda
            )
        }
    }
}

// The scaffold body is BrightnessScreenComposables.bodyLambda (BrightnessScreenComposables.kt),
// which shows BrightnessScreenContent below inside the scaffold's padding.

@Composable
private fun SettingTopBar(controller: NavController) {
    AppTopBar(
        title = stringResource(id = R.string.brightness_title),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = { popBackTo(controller = controller) }
    )
}

private fun popBackTo(controller: NavController) {
    // The Boolean result of popBackStack is ignored; with nothing to pop, the tap has no effect.
    controller.popBackStack()
}

@Composable
internal fun BrightnessScreenContent(
    modifier: Modifier = Modifier
) {
    // remember keeps the choice across recompositions only; if this composable leaves composition
    // and returns, the level starts again at HIGH.
    val brightnessLevel = remember { mutableStateOf(Priority.HIGH) }
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PelneTroTextComposables.paragraphMediumText(
            modifier = Modifier.padding(AppTheme.spacing.padding),
            text = stringResource(id = R.string.brightness_desc)
        )
        // Every item compares against the same state value, so exactly one of the three shows as
        // checked.
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.high),
            checked = getBrightnessLevel(brightnessLevel) == Priority.HIGH,
            onCheckedChange = { setBrightnessHigh(brightnessLevel, it) }
        )
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.medium),
            checked = getBrightnessLevel(brightnessLevel) == Priority.MEDIUM,
            onCheckedChange = { setBrightnessMedium(brightnessLevel, it) }
        )
        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.low),
            checked = getBrightnessLevel(brightnessLevel) == Priority.LOW,
            onCheckedChange = { setBrightnessLow(brightnessLevel, it) }
        )
    }
}

private fun getBrightnessLevel(brightnessLevel: MutableState<Priority>) : Priority {
    return brightnessLevel.value
}

/**
 * The Boolean is ignored, so the item always selects its own level; tapping the already checked
 * HIGH item with it = false still writes HIGH, and it stays selected.
 */
private fun setBrightnessHigh(brightnessLevel: MutableState<Priority>, it: Boolean) {
    setBrightnessLevel(brightnessLevel, Priority.HIGH)
}

private fun setBrightnessMedium(brightnessLevel: MutableState<Priority>, it: Boolean) {
    setBrightnessLevel(brightnessLevel, Priority.MEDIUM)
}

private fun setBrightnessLow(brightnessLevel: MutableState<Priority>, it: Boolean) {
    setBrightnessLevel(brightnessLevel, Priority.LOW)
}

private fun setBrightnessLevel(brightnessLevel: MutableState<Priority>, newBrightnessLevel: Priority) {
    // Writing the state makes the items that read it recompose; with the default structural
    // equality policy, writing the level that is already set changes nothing.
    brightnessLevel.value = newBrightnessLevel
}
