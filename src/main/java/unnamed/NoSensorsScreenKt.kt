/*
 * Draws the screen shown when an area has no sensors. It has a scrolling column with a header and
 * a description, and a positive banner sits over it. The banner's visibility lives in remembered
 * state seeded from the third argument, and the banner's dismiss callback writes that state back.
 * The top bar's navigation icon and the system back button both call the same callback.
 * showNoSensorsScreen only forwards its arguments, in order, to NoSensorsScreen.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

/** The screen as NoSensorsFragment shows it (its arguments in the screen's order). */
@Composable
fun showNoSensorsScreen(
    viewModel: SecurityAreasViewModel,
    statusBarColor: Int,
    isFreshInstall: Boolean,
    onNavigateBack: () -> Unit
) = NoSensorsScreen(viewModel, statusBarColor, isFreshInstall, onNavigateBack)

/**
 * advanceArmRegular decides whether the success banner starts visible, and selectedColorInt is its
 * background as an ARGB int.
 */
@Composable
fun NoSensorsScreen(
    securityAreasViewModel: SecurityAreasViewModel,
    selectedColorInt: Int,
    advanceArmRegular: Boolean,
    goBackToSecurityScreen: () -> Unit
) {

    // remember has no key, so the argument seeds this state only on first composition; a later
    // different advanceArmRegular does not reset it.
    val advanceArmToggle = remember { mutableStateOf(advanceArmRegular) }

    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Box stacks its children in order, so the banner declared after the Scaffold is drawn
            // over it, anchored top-start.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart,
            ) {
                // The bar's title comes from the generic_empty string resource.
                Scaffold(topBar = {
                    AppTopBar(
                        title = stringResource(R.string.generic_empty),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = goBackToSecurityScreen)
                }) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A null area name becomes an empty title. The subtitle is always AREA_1's
                        // name, whatever area is selected.
                        sectionHeader(
                            title = securityAreasViewModel.selectedSecurityArea.name ?: "",
                            subtitle = AreaId.AREA_1.areaName,
                        )

                        TextLabel.paragraphMediumResText(
                            modifier = Modifier.padding(
                                horizontal = AppTheme.dimensions.horizontalPadding,
                            ),
                            textResId = R.string.security_area_auto_arm_disabled_desc,
                        )
                    }
                }

                // onDismiss stores whatever boolean the banner passes, so a false hides the banner
                // on the next recomposition.
                PelneTroPositiveBanner(
                    title = stringResource(R.string.arm_area_success),
                    isVisible = advanceArmToggle.value,
                    backgroundColor = Color(selectedColorInt),
                    showLeadingIcon = true,
                    onDismiss = { advanceArmToggle.value = it },
                )
            }
        }
    }

    // This sits outside MainTheme and intercepts system back while the screen is composed, routing
    // it to the same callback as the top bar icon.
    BackHandler(
        onBack = goBackToSecurityScreen
    )
}
