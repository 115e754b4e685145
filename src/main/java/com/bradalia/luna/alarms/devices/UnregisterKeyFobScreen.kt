/*
 * Shows the removal screen for a key fob and runs its removal in two steps. The button saves the
 * fob's data in the setup view model and asks the code view model to delete the fob's alarm
 * credentials. When that succeeds, the screen deletes the device through the settings view model.
 * A new successful device deletion then calls onNextScreen. Both view models' UI state flows are
 * collected as Compose state, progress from either step lays a modal spinner over the content, and
 * a failure in either step raises the same dismissible error banner.
 */
package com.bradalia.luna.alarms.devices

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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.alarms.data.dto.AlarmCredentialType
import com.bradalia.luna.alarms.deviceSettings.AlarmDeviceSettingsViewModel
import com.bradalia.luna.alarms.deviceSettings.deleteDevice
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import unnamed.AppTheme
import unnamed.MainTheme
import unnamed.PelneTroButtonDock
import unnamed.IconType
import unnamed.ProductImage
import unnamed.AppTopBar
import unnamed.PelneTroProgressSpinnerModal
import unnamed.TextLabel.paragraphMediumText
import unnamed.primaryButton

/**
 * warningColor is taken as an int and wrapped in Color only for the banner background.
 * onBackPressed is used only by the top bar's back icon.
 */
@Composable
fun UnregisterKeyFobScreen(
    alarmViewModel: AlarmDeviceSettingsViewModel,
    codeViewModel: DigitalPersonalCodeViewModel,
    alarmSetupDataViewModel: AlarmDeviceSetupDataViewModel,
    warningColor: Int,
    onBackPressed: () -> Unit,
    onNextScreen: () -> Unit
) {
    // Either failure effect sets this to true. Only the banner's onDismiss callback changes it
    // back, using the visibility value the banner passes in.
    var showErrorBanner by remember { mutableStateOf(false) }

    // Read again on every recomposition. When it is null, the button still stores the setup data
    // but starts no deletion, so no spinner, banner or navigation follows.
    val credentialResponse = codeViewModel.getUserCredentials()
    val codeUiState by codeViewModel.uiStateFlow.collectAsState()
    val deleteDeviceState by alarmViewModel.uiStateFlow.collectAsState()
    // State held when this screen was entered; a result left over from earlier does not navigate.
    val initialDeleteDeviceState = remember { deleteDeviceState }
    // Supplies the product image shown below and is copied into the setup model when the button is
    // pressed.
    val deviceResources by alarmViewModel.getDeviceResourcesStateFlow().collectAsState()

    MainTheme {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            Box {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.remove_device_tittle),
                            navIconRes = IconType.ARROW_LEFT.resId,
                            onNavClick = onBackPressed
                        )
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            // The fob and its resources are stored in the setup model before the
                            // credential deletion starts, so they are already there when later
                            // steps run.
                            primaryButton(
                                text = stringResource(R.string.remove_device_tittle),
                                onClick = {
                                    val keyfob = alarmViewModel.getAlarmDeviceFlow().value as KeyFob

                                    // keep the key fob's data in the setup model
                                    alarmSetupDataViewModel.setAlarmSetupData(keyfob)
                                    alarmSetupDataViewModel.setDeviceResources(deviceResources)

                                    credentialResponse?.let {
                                        // The credential id and armed areas are stored only when a
                                        // credential response exists.
                                        alarmSetupDataViewModel.setCredentialsId(it.credentialId)
                                        alarmSetupDataViewModel.setUserAreas(it.areaArm)
                                        codeViewModel.deleteAlarmCredentials(
                                            it.alarmId,
                                            it.credentialId,
                                            AlarmCredentialType.KeyFob
                                        )
                                    }

                                }
                            )
                        }
                    }
                ) { scaffoldPaddings ->
                    Column(
                        modifier = Modifier
                            .padding(scaffoldPaddings)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(AppTheme.spacing.itemSpacing)
                    ) {
                        ProductImage(
                            imageUrl = deviceResources.mainImageUrls.productImage
                        )

                        paragraphMediumText(
                            modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding),
                            text = stringResource(R.string.remove_device_description)
                        )
                    }
                }

                // Binding the state to a local val lets each branch smart-cast codeResponse.
                when (val codeResponse = codeUiState) {
                    is OperationResult.Failure -> {
                        // Keyed on the failure object. A different failure arriving later reopens
                        // the banner after a dismiss, while recomposing with the same failure does
                        // not.
                        LaunchedEffect(codeResponse) { showErrorBanner = true }
                    }

                    is OperationResult.Progress -> {
                        PelneTroProgressSpinnerModal(stringResource(R.string.remove_device_progress))
                    }

                    is OperationResult.Success -> {
                        // Only a credential-deletion response moves on to the device deletion.
                        // Every other success value from the code view model is ignored here.
                        when (codeResponse.value) {
                            is DigitalPersonalCodeViewModel.DigitalPersonalCodeState.DeleteCredentialsResponseState -> {
                                // the credentials are gone, now delete the device itself
                                LaunchedEffect(Unit) {
                                    // Keyed on Unit, so the device deletion runs once while this
                                    // branch stays composed. It runs again only if the branch
                                    // leaves composition and later returns.
                                    val deviceKeyFob = alarmViewModel.getAlarmDeviceFlow().value as AlarmDevice?
                                    alarmViewModel.deleteDevice(deviceKeyFob)
                                }
                            }

                            else -> {
                            }
                        }
                    }

                }

                // The device deletion result drives the second spinner, the banner and navigation.
                when (deleteDeviceState) {
                    is OperationResult.Failure -> LaunchedEffect(deleteDeviceState) { showErrorBanner = true }
                    is OperationResult.Progress -> {
                        PelneTroProgressSpinnerModal(stringResource(R.string.remove_device_progress))
                    }

                    is OperationResult.Success -> {
                        LaunchedEffect(deleteDeviceState) {
                            // Compared by identity. For example, if a Success was already held
                            // when the screen opened, that same object never navigates, while a
                            // new Success emitted after this screen's deletion does.
                            if (deleteDeviceState !== initialDeleteDeviceState) onNextScreen()
                        }
                    }
                    // A null state means no deletion result yet, so nothing is drawn.
                    null -> {}
                }

                // Drawn last in the Box, so it appears above the scaffold and any spinner.
                PelneTroNegativeBanner(
                    text = stringResource(id = R.string.removeKeyFobErrorBannerMessage),
                    isVisible = showErrorBanner,
                    showCloseButton = true,
                    backgroundColor = Color(warningColor),
                    onDismiss = { showErrorBanner = it }
                )
            }
        }
    }
}
