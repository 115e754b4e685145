/*
 * Renders a scrollable settings screen with three percentage sliders under a top bar whose back
 * arrow pops the navigation back stack. The public entry point wraps everything in the app theme,
 * a full-size surface and a scaffold. It passes the scaffold's padding to the content so the
 * content is not covered by the top bar. Each slider value lives in its own remembered state, and
 * each change callback only writes that state, which recomposes the slider and its label.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

/**
 * If no controller is passed, a newly remembered one is used, and the back arrow then pops that
 * controller's own stack.
 */
@Composable
fun PandoraShortTermSettingScreen(
    navController: NavController = rememberNavController(),
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            Scaffold(
                topBar = { SettingTopBar(navController = navController) },
                content = { paddingValues -> ShortTermSettingContent(Modifier.padding(paddingValues)) },
            )
        }
    }
}

@Composable
internal fun ShortTermSettingContent(modifier: Modifier = Modifier) {
    // Each value starts at 0.0 and is kept across recompositions by remember. It is treated as a
    // fraction, since the labels below multiply it by 100.
    val firstSliderState = remember { mutableStateOf(0.0f) }
    val secondSliderState = remember { mutableStateOf(0.0f) }
    val thirdSliderState = remember { mutableStateOf(0.0f) }

    // These are local functions so they can be passed as references. Writing the state triggers
    // recomposition of everything that reads it.
    fun onFirstSliderChange(sliderValue: Float) {
        firstSliderState.value = sliderValue
    }

    fun onSecondSliderChange(sliderValue: Float) {
        secondSliderState.value = sliderValue
    }

    fun onThirdSliderChange(sliderValue: Float) {
        thirdSliderState.value = sliderValue
    }

    // Vertical scrolling keeps all three sliders reachable when the screen is shorter than the
    // column.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        sectionHeader(title = stringResource(id = R.string.model_short_term_settings))
        verticalSpacer20()
        // The end label shows the value as a whole percentage: 0.375 times 100 is 37.5, which
        // toInt truncates to 37.
        pelneTroSlider(
            modifier = Modifier.padding(horizontal = AppDimens.current.horizontalPadding),
            label = stringResource(id = R.string.model_short_title),
            endLabel = stringResource(id = R.string.percentage, (100 * firstSliderState.value).toInt()),
            value = firstSliderState.value,
            onValueChange = ::onFirstSliderChange,
        )
        verticalSpacer32()
        pelneTroSlider(
            modifier = Modifier.padding(horizontal = AppDimens.current.horizontalPadding),
            label = stringResource(id = R.string.long_term_vision_percentage),
            endLabel = stringResource(id = R.string.percentage, (100 * secondSliderState.value).toInt()),
            value = secondSliderState.value,
            onValueChange = ::onSecondSliderChange,
        )
        verticalSpacer32()
        pelneTroSlider(
            modifier = Modifier.padding(horizontal = AppDimens.current.horizontalPadding),
            label = stringResource(id = R.string.short_term_lag),
            endLabel = stringResource(id = R.string.percentage, (100 * thirdSliderState.value).toInt()),
            value = thirdSliderState.value,
            onValueChange = ::onThirdSliderChange,
        )
        horizontalSpacer96()
    }
}

@Composable
private fun SettingTopBar(
    navController: NavController,
) {
    // popBackStack's result is ignored, so a tap does nothing visible when there is nothing to
    // pop.
    AppTopBar(
        title = stringResource(id = R.string.model_short_term_settings),
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = {
            navController.popBackStack()
        },
    )
}
