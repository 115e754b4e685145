/*
 * Shows one security area and the sensors chosen for it, with a dismissible banner laid over the
 * page. The header reads the selected area's name from the view model, and the list comes from
 * getSelectedSensors. The top bar's arrow calls onBackClick, and the bottom dock's single button
 * calls onNoticeClick. A system back press calls onBackPressed and then clears the selected
 * sensors in the model.
 */
package unnamed

import androidx.activity.compose.BackHandler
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

@Composable
fun SecurityAreasDevicesScreen(
    model: SecurityAreasViewModel,
    bannerColor: Int,
    onBackClick: () -> Unit,
    onBackPressed: () -> Unit,
    onNoticeClick: () -> Unit
){

    // Starts visible and survives recomposition, but it resets to true once the screen leaves the
    // composition.
    val isBannerVisible = remember  { mutableStateOf(true) }

    AppTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {

            // The banner comes after the Scaffold inside this Box, so it is drawn on top of the
            // page content.
            Box {

                Scaffold(topBar = {
                    AppTopBar(
                        title = stringResource(id = R.string.security_areas_name_of_area),
                        navIconRes = IconType.ARROW_LEFT.resId,
                        onNavClick = onBackClick
                    )
                },
                    bottomBar = {
                        PelneTroButtonDock {
                            secondaryButton(
                                text = stringResource(R.string.security_areas_notices),
                                onClick = onNoticeClick
                            )
                        }
                    }) { paddingValues ->

                    Column(
                        modifier = Modifier
                            .padding(paddingValues)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                    ){

                        // A null area name shows as an empty title, while a null firmware area
                        // passes a null subtitle through.
                        sectionHeader(title = model.selectedSecurityArea.name ?: "",
                            subtitle = model.selectedSecurityArea.hubFirmwareAreaId?.areaName)


                        verticalSpacer12()

                        // Items keep the order getSelectedSensors returns, and an empty result
                        // leaves only the header and spacer.
                        model.getSelectedSensors().forEach{ sensor ->
                            pelneTroListItemWithIcon(
                                title = sensor.getName() ?: "",
                                subtitle = sensor.location,
                                icon = sensor.iconType.resId,
                            )
                        }
                    }
                }


                // onDismiss stores whatever boolean the banner reports, so the banner may set
                // itself back to visible.
                PelneTroPositiveBanner(
                    text = stringResource(id = R.string.security_areas_banner),
                    isVisible = isBannerVisible.value,
                    backgroundColor = Color(bannerColor),
                    showCloseButton = true,
                    onDismiss = {
                        isBannerVisible.value = it
                    }
                )
            }
        }
    }

    // The parent is told first, and only then is the model's sensor selection cleared.
    BackHandler(
        onBack = {
            onBackPressed()
            model.clearSelectedSensors()
        }
    )
}

/**
 * Passes every argument through to SecurityAreasDevicesScreen unchanged and in the same order.
 */
@Composable
fun screenDirect(
    model: SecurityAreasViewModel,
    bannerColor: Int,
    onBackClick: () -> Unit,
    onBackPressed: () -> Unit,
    onNoticeClick: () -> Unit){

    SecurityAreasDevicesScreen(
        model,
        bannerColor,
        onBackClick,
        onBackPressed,
        onNoticeClick
    )
}
