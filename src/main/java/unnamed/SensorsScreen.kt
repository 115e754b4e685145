/*
 * Builds a Compose screen that lists alarm devices under a header for the view model's selected
 * security area. A Scaffold supplies the top bar, an optional bottom dock and a scrolling body. A
 * banner is drawn over it, and its visibility lives in remembered state. Two MutableState
 * extensions read and write that state.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

@Composable
fun SensorsScreen(
    viewModel: SecurityAreasViewModel,
    showActionDock: Boolean,
    areas: List<AlarmDevice>,
    bannerColor: Int,
    initialFlag: Boolean,
    onBack: () -> Unit,
    onAction: () -> Unit
) {
    // The state is seeded from initialFlag only on first composition, because remember has no
    // keys. Later changes to initialFlag do not reset it.
    val bannerVisible = remember { mutableStateOf(initialFlag) }
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // Children of the Box stack in order, so the banner, placed after the Scaffold, draws
            // over it at the top start.
            Box(contentAlignment = Alignment.TopStart) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.sensors_title),
                            navIconRes = AppIcon.ARROW_LEFT.resId,
                            onNavClick = onBack
                        )
                    },
                    bottomBar = {
                        if (showActionDock) {
                            // The dock shows only when showActionDock is true. Its cancel button
                            // calls onAction, not onBack.
                            PelneTroButtonDock {
                                secondaryButton(
                                    text = stringResource(R.string.cancel),
                                    onClick = { onAction() }
                                )
                            }
                        }
                    },
                    content = { padding ->
                        Column(
                            Modifier
                                .padding(padding)
                                .fillMaxSize()
                                .verticalScroll(rememberScrollState())
                        ) {
                            // A null area name shows as an empty string. The subtitle is null when
                            // hubFirmwareAreaId is null.
                            sectionHeader(
                                title = viewModel.selectedSecurityArea.name ?: "",
                                subtitle = viewModel.selectedSecurityArea.hubFirmwareAreaId?.areaName
                            )
                            verticalSpacer12()
                            // One item is composed per device, in list order, inside a plain
                            // scrolling Column. Every item is composed, not just the visible ones.
                            areas.forEach { alarmDevice ->
                                PelneTroLargeIconListItem(
                                    text = alarmDevice.name ?: "",
                                    secondaryText = alarmDevice.location,
                                    iconResource = alarmDevice.iconType
                                )
                            }
                        }
                    }
                )
                // Reading the state here makes the banner recompose when onDismiss writes to it.
                // Whatever Boolean the banner passes back becomes the new visibility.
                PelneTroPositiveBanner(
                    text = stringResource(R.string.profile_photo_change),
                    isVisible = bannerVisible.toBooleanValue(),
                    backgroundColor = Color(bannerColor),
                    onDismiss = { value: Boolean -> bannerVisible.toBooleanState(value) }
                )
            }
        }
    }
}

/**
 * Reading value during composition subscribes the caller to later changes.
 */
fun MutableState<Boolean>.toBooleanValue(): Boolean = value

/**
 * Assigning value triggers recomposition of every reader of this state.
 */
fun MutableState<Boolean>.toBooleanState(value: Boolean) {
    this.value = value
}
