/*
 * Lets the user pick one security area for an alarm hub and returns an updated hub. The incoming
 * areas become name, firmware-area and area-id triples. The triple whose area id equals the hub's
 * first area id is both the baseline and the starting selection. While the selection differs from
 * the baseline, a save button appears and system back opens a warning dialog instead of leaving.
 * Saving passes onConfirm a hub copy whose areas hold only the chosen id.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea

@Composable
fun ChangeSecurityAreaSettingsScreen(
    alarmHub: AlarmHub,
    securityAreasResponse: List<SecurityArea>,
    onConfirm: (newAlarmHub: AlarmHub) -> Unit = { alarmHub -> },
    onBack: () -> Unit = {}
) {
    val warningDialogShown = remember { mutableStateOf(false) }
    // This list is rebuilt on every recomposition. Triple is a data class, so the equality checks
    // below compare contents, and a fresh triple still matches the remembered selection.
    val originalAreas = securityAreasResponse.map {
        Triple<String?, AreaId?, String?>(
            first = it.name,
            second = it.hubFirmwareAreaId,
            third = it.areaId
        )
    }
    // Throws NoSuchElementException when no area id matches or when the hub's area id list is
    // empty. A null list matches only an area whose id is null. Example: with areaIds ["b"] and
    // areas a and b, b is picked.
    val originalSelectedArea = originalAreas.first { it.third == alarmHub.areaIds?.first() }
    // This state is remembered, so the user's pick survives recompositions while the baseline
    // above is recomputed each time.
    val selectedArea = remember { mutableStateOf(originalSelectedArea) }

    val changesDiscardDialogShown = remember { mutableStateOf(false) }
    MainTheme {
        // Both buttons and dismissal only close the dialog, and none of them calls onBack.
        if (warningDialogShown.value) {
            PelneTroAlertDialog(
                title = stringResource(id = R.string.unable_to_change_area),
                text = stringResource(id = R.string.error_unable_to_change_security_area),
                leftButtonText = stringResource(id = R.string.goback),
                rightButtonText = stringResource(id = R.string.okay),
                onRightClick = { warningDialogShown.value = false },
                onLeftClick = { warningDialogShown.value = false },
                onDismissRequest = { warningDialogShown.value = false },
            )
        }
        Surface(Modifier.fillMaxSize()) {
            Scaffold(topBar = {
                AppTopBar(
                    title = stringResource(R.string.security_area),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onBack,
                )
            }) { innerPadding ->
                ConstraintLayout(
                    Modifier
                        .padding(innerPadding)
                        .fillMaxSize()
                ) {
                    val (mainColumn, buttons) = createRefs()

                    val smallSpaceMeasurement = AppThemeInstance.spacing.small
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .constrainAs(mainColumn) {
                                top.linkTo(parent.top)
                            },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        TextLabel.title(
                            modifier = Modifier.padding(AppThemeInstance.spacing.small),
                            text = stringResource(id = R.string.change_security_area),
                        )
                        // The checked state compares area ids only, so two entries sharing an id
                        // would both show as checked.
                        originalAreas.forEach { area: Triple<String?, AreaId?, String?> ->
                            pelneTroRadioItem(
                                title = area.first.orEmpty(),
                                subtitle = area.second?.name,
                                checked = selectedArea.value.third == area.third,
                                onCheckedChange = {
                                    changesDiscardDialogShown.value = false
                                    selectedArea.value = Triple(area.first, area.second, area.third)
                                },
                            )
                        }
                    }
                    PelneTroButtonDock(
                        Modifier.constrainAs(buttons) {
                            bottom.linkTo(parent.bottom, smallSpaceMeasurement)
                        }
                    ) {
                        // Example: with baseline b, tapping c shows the button, and tapping b
                        // again hides it because the triples are equal.
                        if (selectedArea.value != originalSelectedArea && !changesDiscardDialogShown.value) primaryButton(
                            text = stringResource(id = R.string.save_changes)
                        ) {
                            // The !! throws if the chosen area has a null id. Otherwise the hub's
                            // area list is replaced by that single id.
                            onConfirm(
                                alarmHub.copy(
                                    areas = listOf(selectedArea.value.third!!)
                                )
                            )
                        }
                    }
                }
            }
        }
    }
    // Intercept system back while an unsaved area selection is pending
    BackHandler(
        enabled = !(changesDiscardDialogShown.value || selectedArea.value == originalSelectedArea)
    ) {
        // This runs only while a changed selection is pending; otherwise back goes to the next
        // handler. The top bar arrow calls onBack directly and is not intercepted.
        warningDialogShown.value = true
    }
}
