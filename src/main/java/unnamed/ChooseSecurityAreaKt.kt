/*
 * Shows a screen for picking one security area from a loaded list, switching its whole content on
 * the state of an OperationResult. ChooseSecurityAreaScreen shows a top bar and SecurityAreasList
 * on success, a loading modal while in progress, and an error screen with retry on failure.
 * SecurityAreasList keeps the chosen area in remembered state, draws each area as a
 * SecurityAreaItem radio row, and hands the choice to the caller only when the continue button is
 * pressed. A quit-confirmation dialog is drawn above that content whenever isOpen holds true.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
fun SecurityAreasList(
    modifier: Modifier,
    areas: List<SecurityArea>,
    onAreaClick: (SecurityArea) -> Unit,
) {
    // The first area is selected until the user picks another one
    val selectedArea: MutableState<SecurityArea> = remember { mutableStateOf(areas.first()) }
    ConstraintLayout(modifier = modifier.fillMaxSize()) {
        // One constraint reference is made for each of the header, the list and the button dock,
        // in that order.
        val (header, areaItems, button) = createRefs()
        val screenMargin = PelneTroTheme.spacing.screenMargin
        TextLabel.paragraphMediumText(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    top = PelneTroTheme.spacing.sectionTopPadding,
                    bottom = PelneTroTheme.spacing.sectionBottomPadding,
                )
                .padding(horizontal = screenMargin)
                .constrainAs(header) {
                    top.linkTo(parent.top)
                },
            text = stringResource(R.string.security_assistant_choose_security_area_header),
        )
        LazyColumn(
            modifier = Modifier.constrainAs(areaItems) {
                top.linkTo(header.bottom)
            },
        ) {
            // A row counts as selected when its area equals the held one, so it relies on how
            // SecurityArea defines equality.
            items(areas) { area ->
                SecurityAreaItem(area, area == selectedArea.value) {
                    // Clicking a row only moves the local selection; the caller hears nothing
                    // until continue is pressed.
                    selectedArea.value = it
                }
            }
        }
        PelneTroButtonDock(
            modifier = Modifier.constrainAs(button) {
                bottom.linkTo(parent.bottom, margin = screenMargin)
            },
        ) {
            // If the user never taps a row, continue sends the first area.
            primaryButton(
                text = stringResource(R.string.generic_primary_action_nav_button_continue),
                onClick = {
                    onAreaClick(selectedArea.value)
                },
            )
        }
    }
}

@Composable
fun SecurityAreaItem(
    area: SecurityArea,
    selectedAreaIfAny: Boolean,
    onClick: (SecurityArea) -> Unit,
) {
    // Tapping the row or its radio both call onClick with this area. A null name shows as an empty
    // title, and a missing hub firmware area id shows AREA_1's name as the subtitle.
    pelneTroRadioItem(
        modifier = Modifier.clickable { onClick(area) },
        title = area.name ?: "",
        subtitle = (area.hubFirmwareAreaId ?: AreaId.AREA_1).areaName,
        checked = selectedAreaIfAny,
        onCheckedChange = { onClick(area) },
    )
}

@Composable
fun ChooseSecurityAreaScreen(
    result: OperationResult<out List<SecurityArea>>,
    onConfirm: () -> Unit = {},
    onBack: () -> Unit = {},
    onRetry: () -> Unit = {},
    onAreaSelected: (SecurityArea) -> Unit = {},
) {
    // isOpen starts false; cancelling the dialog sets it back to false, while dismissing the setup
    // forwards to onConfirm.
    val isOpen = remember { mutableStateOf(false) }
    if (isOpen.value) {
        QuitDeviceSetUpConfirmationDialog(onCancel = { isOpen.value = false }, onDismissSetup = onConfirm)
    }
    // On Failure, the back action and the retry button forward to onBack and onRetry.
    when (result) {
        is OperationResult.Success -> MainTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.security_assistant_choose_security_area_title),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBack,
                        )
                    },
                ) {
                    // The Scaffold's content padding is applied so the list sits below the top
                    // bar.
                    SecurityAreasList(Modifier.padding(it), result.value, onAreaSelected)
                }
            }
        }
        is OperationResult.Progress -> PelneTroProgressSpinnerModal(text = stringResource(id = R.string.generic_loading))
        is OperationResult.Failure -> ErrorScreen(
            onBack = { onBack.invoke() },
            title = stringResource(id = R.string.systemError),
            message = stringResource(id = R.string.systemErrorMsg),
            showCloseAction = false,
            showBackNav = true,
            showSecondary = false,
            showTertiary = false,
            primaryText = stringResource(id = R.string.generic_primary_action_nav_button_retry),
            onPrimary = { onRetry.invoke() },
        )
    }
}
