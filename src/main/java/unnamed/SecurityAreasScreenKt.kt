/*
 * Shows a list of security areas in a themed scaffold, with a back-arrow top bar, a create and
 * learn-more button dock, and a dismissible banner drawn over the scaffold. All data and actions
 * arrive as parameters, and every user action is handed back through its callback. The only local
 * state is whether the banner is visible, seeded from showBanner.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.SecurityArea
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner
import unnamed.TextLabel.paragraphMediumText

/**
 * bannerColor is a packed ARGB Int that is turned into a Compose Color when the banner is drawn.
 */
@Composable
fun SecurityAreasScreen(
    securityAreas: List<SecurityArea>,
    showBanner: Boolean,
    isEnabled: Boolean,
    bannerColor: Int,
    onCreateSecurityAreaClicked: () -> Unit,
    onLearnMoreClicked: () -> Unit,
    onSecurityAreaClicked: (SecurityArea) -> Unit,
    onDismissBanner: () -> Unit,
    onNavigateBack: () -> Unit
) {

    // remember has no keys, so showBanner is read only on first composition; later changes to
    // showBanner do not alter visibility until this composable leaves and re-enters the
    // composition.
    var showGovernableSquadronBanner = remember {
        mutableStateOf(showBanner)
    }


    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The banner is declared after the Scaffold inside this Box, so it is drawn on top of
            // the scaffold content rather than pushing it down.
            Box {
                // The create button needs both conditions: with 3 areas and isEnabled true it is
                // enabled, with 4 areas it is disabled whatever isEnabled is.
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.security_areas),
                            navIconRes = AppIcon.ARROW_LEFT.resId,
                            onNavClick = onNavigateBack
                        )
                    },
                    bottomBar = {
                        PelneTroDoubleButtonDock(
                            topButton = {
                                // At most four security areas can be created
                                primaryButton(text = stringResource(id = R.string.create_area),
                                    enabled = securityAreas.size < 4 && isEnabled,
                                    onClick = onCreateSecurityAreaClicked
                                )
                            },
                            botButton = {
                                tertiaryButton(
                                    text = stringResource(id = R.string.learn_more),
                                    onClick = onLearnMoreClicked
                                )
                            }
                        )
                    }
                ) { paddingValues ->

                    Column(
                        modifier = Modifier.padding(paddingValues).fillMaxSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // This introductory copy is always shown, even when the list is empty.
                        paragraphMediumText(text = stringResource(id = R.string.govenable_squadron_copy),
                                            modifier = Modifier.padding(AppTheme.dimensions.padding)
                        )
                        // The extra copy appears only for exactly one area; zero, two or more
                        // areas leave it out.
                        if (securityAreas.size == 1) {
                            paragraphMediumText(
                                text = stringResource(id = R.string.create_edit_area_no_two_areas_when_under_any_group_copy),
                                modifier = Modifier.padding(AppTheme.dimensions.padding)
                            )
                        }
                        // One row per area in list order; a null name becomes an empty title, and
                        // the subtitle is null when hubFirmwareAreaId or its areaName is null.
                        securityAreas.forEach { area ->
                            pelneTroListItemWithIcon(
                                title = area.name ?: "",
                                subtitle = area.hubFirmwareAreaId?.areaName,
                                onClick = { onSecurityAreaClicked(area) }
                            )
                        }
                    }
                    }

                // On dismiss, visibility is set to the Boolean the banner reports, then
                // onDismissBanner is called, so the caller is notified on every dismiss callback.
                PelneTroPositiveBanner(
                    text = stringResource(id = R.string.banner_create_security_areas_copy),
                    isVisible = showGovernableSquadronBanner.value,
                    backgroundColor = Color(bannerColor),
                    showCloseButton = true,
                    onDismiss = { isSelected ->
                        showGovernableSquadronBanner.value = isSelected
                        onDismissBanner()
                    }
                )
            }
        }
    }
}
