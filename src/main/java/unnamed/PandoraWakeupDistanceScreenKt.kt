/*
 * Shows a settings screen where the user picks one of three wake-up distances through radio items.
 * PandoraWakeupDistanceScreen wraps the content in the app theme, a full-size Surface and a
 * Scaffold. The Scaffold's top bar navigates back, and its inner padding is applied to the
 * content. The choice lives only in local remembered state that starts at CLOSE, and this code
 * passes it nowhere else.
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
fun PandoraWakeupDistanceScreen(navController: NavController = rememberNavController()) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = {
                    TopBar(navController)
                }
            ) { innerPadding ->
                WakeupDistanceContent(Modifier.padding(innerPadding))
            }
        }
    }
}

@Composable
private fun TopBar(navController: NavController) {
    AppTopBar(
        title = stringResource(id = R.string.settings),
        navIconRes = AppIcon.ARROW_LEFT.resId,
        onNavClick = { navController.popBackStack() },
    )
}

@Composable
internal fun WakeupDistanceContent(modifier: Modifier = Modifier) {
    // remember keeps the choice across recompositions, but it resets to CLOSE once this composable
    // leaves the composition.
    var selectedDistance by remember { mutableStateOf(DistanceLevel.CLOSE) }

    Column(
        modifier = modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TextLabel.paragraphMediumText(
            modifier = Modifier.padding(AppDimens.current.screenPadding),
            text = stringResource(id = R.string.select_wakeup_distance)
        )

        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.close),
            checked = selectedDistance == DistanceLevel.CLOSE,
            onCheckedChange = { isChecked ->
                selectedDistance = DistanceLevel.CLOSE
            }
        )

        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.middle),
            checked = selectedDistance == DistanceLevel.MEDIUM,
            onCheckedChange = { isChecked ->
                selectedDistance = DistanceLevel.MEDIUM
            }
        )

        CheckboxListItem.pelneTroCompactRadioItem(
            label = stringResource(id = R.string.far),
            checked = selectedDistance == DistanceLevel.FAR,
            onCheckedChange = { isChecked ->
                selectedDistance = DistanceLevel.FAR
            }
        )
    }
}
