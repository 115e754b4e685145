/*
 * Shows a confirmation screen for removing the selected security area, a progress screen while the
 * removal runs, and an error banner if it fails. Tapping the dock button sets the loading flag and
 * calls the view model's delete method. A coroutine collecting the view model's delete results
 * then either calls onSuccess or clears loading and raises the banner. Both flags are remembered
 * Compose state, so each change recomposes the screen.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.flow.collectLatest

/** The screen as RemoveAreaNoSensorsFragment shows it (its arguments in the screen's order). */
@Composable
fun RemoveSecurityAreaScreenWithFlags(
    viewModel: SecurityAreasViewModel,
    defaultSystemUiBarColor: Int,
    navigateHomeAfterRemove: () -> Unit,
    navigateBackAfterRemove: () -> Unit,
) = RemoveSecurityAreaScreen(viewModel, defaultSystemUiBarColor, navigateHomeAfterRemove, navigateBackAfterRemove)

@Composable
fun RemoveSecurityAreaScreen(
    model: SecurityAreasViewModel,
    alarmId: Int,
    onSuccess: () -> Unit,
    onBack: () -> Unit,
) {
    // This flag is true from the button tap until a result other than Success arrives, and while
    // it is true the form is replaced by ProgressScreen. After Success it stays true, so the
    // progress screen remains until onSuccess leads elsewhere.
    var removalLoading by remember { mutableStateOf(false) }
    // This flag sets the banner's visibility, and the banner's close button writes back to it
    // through onDismiss.
    var failedRemoval by remember { mutableStateOf(false) }

    // The effect is keyed on the flow object, so collection restarts only if the view model
    // exposes a different flow.
    LaunchedEffect(model.deleteResultsState) {
        // collectLatest cancels handling of an older result when a newer one arrives.
        model.deleteResultsState.collectLatest { action ->
            when (action) {
                is OperationResult.Success -> {
                    onSuccess()
                }
                else -> {
                    // Loading is cleared first because the banner is only composed in the form
                    // branch, not on the progress screen.
                    removalLoading = false
                    failedRemoval = true
                }
            }
        }
    }

    if (removalLoading) {
        ProgressScreen(
            title = stringResource(id = R.string.annoy_removing_title),
            progressMessage = stringResource(R.string.annoy_removing_description, model.selectedSecurityArea.name ?: ""),
            showImage = false,
        )
    } else {
        AppTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Box {
                    Scaffold(
                        topBar = {
                            AppTopBar(
                                title = stringResource(id = R.string.annoy_remove_title),
                                navIconRes = AppIcon.ARROW_LEFT.resId,
                                onNavClick = onBack,
                            )
                        },
                        bottomBar = {
                            PelneTroButtonDock {
                                secondaryButton(
                                    text = stringResource(R.string.annoy_remove_action),
                                    onClick = {
                                        removalLoading = true
                                        model.deleteAlarmSecurityArea()
                                    },
                                )
                            }
                        },
                    ) { padding ->
                        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                            // The selected area's header; a missing name shows as blank.
                            model.selectedSecurityArea.let {
                                // A null hubFirmwareAreaId gives a null subtitle.
                                sectionHeader(title = it.name ?: "", subtitle = it.hubFirmwareAreaId?.areaName)
                            }
                        }
                    }
                    PelneTroNegativeBanner(
                        title = stringResource(R.string.annoy_error_removing_title),
                        isVisible = failedRemoval,
                        backgroundColor = Color(alarmId),
                        showCloseButton = true,
                        onDismiss = { failedRemoval = it },
                    )
                }
            }
        }
    }

    // The system back press calls the same onBack as the top bar arrow.
    BackHandler { onBack() }
}
