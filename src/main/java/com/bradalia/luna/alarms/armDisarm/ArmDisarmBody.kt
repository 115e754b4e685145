package com.bradalia.luna.alarms.armDisarm

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.ArmState
import unnamed.ArmStateResponse
import unnamed.PelneTroProgressSpinner
import unnamed.PelneTroSimpleInformationBanner
import unnamed.PelneTroTripleButtonDock
import unnamed.Severity
import unnamed.sectionHeader

/**
 * The arm/disarm screen's body: the hub with its areas and devices, the test-mode banner and the
 * Away / Home / Disarm buttons, each action handed to the fragment. flags is the caller's
 * composition flags and is not read.
 */
@Composable
internal fun ArmDisarmBody(
    fragment: AlarmArmDisarmFragment,
    flags: Int,
    snackbarHostState: SnackbarHostState,
    alarmsResult: State<OperationResult<AlarmHub>>,
    isTestMode: MutableState<Boolean>,
    devicesResult: State<OperationResult<List<AlarmDevice>>>,
    isLoading: State<Boolean>,
    armStateResult: State<OperationResult<ArmStateResponse>?>,
    areas: State<List<SecurityArea>>
) {
    val alarm = (alarmsResult.value as? OperationResult.Success)?.value
    val devices = (devicesResult.value as? OperationResult.Success)?.value.orEmpty()
    // A failed request that carries the hub's inhibit errors (a JSON body with "inhibitErrors")
    // opens the bypass screen; another JSON body (the test mode's 409) has none to list; the other
    // failures are the snackbar's (ArmDisarmSnackbar).
    val armResult = armStateResult.value
    LaunchedEffect(armResult) {
        val message = (armResult as? OperationResult.Failure)?.error?.message
        if (message != null && message.indexOf("{") > 0 && message.contains("\"inhibitErrors\"")) fragment.showBypassSensors(message, devices)
    }
    if (alarm == null || isLoading.value) {
        PelneTroProgressSpinner(text = stringResource(R.string.alarm_loading_alarm_info))
        return
    }
    val areaList = areas.value
    // Arming needs an area: with none, the buttons open the area editor instead. The dock acts on
    // all the hub's areas at once (the view model keeps the "ALL_AREAS" tracker for it).
    val arm = { state: ArmState ->
        if (areaList.isEmpty()) fragment.openDeviceSettingsForArm(alarm)
        else fragment.armAlarm(alarm, listOf("ALL_AREAS"), emptyList(), state)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        sectionHeader(
            title = alarm.name ?: stringResource(R.string.alarm_hub),
            actionText = stringResource(R.string.settings),
            onClick = { fragment.openDeviceSettings(alarm) }
        )
        if (isTestMode.value) {
            PelneTroSimpleInformationBanner(
                text = stringResource(R.string.alarm_in_test_mode),
                bannerType = Severity.WARNING,
                firstActionText = stringResource(R.string.components_button_disable_test_mode),
                firstAction = { fragment.selectAlarm(alarm.id) }
            )
        }
        areaList.forEach { area ->
            Text(
                text = "${area.name ?: stringResource(R.string.default_area)}: ${area.armState.value}",
                modifier = Modifier.fillMaxWidth().clickable { fragment.openDeviceSettingsWithArea(alarm, area) }
                    .padding(16.dp)
            )
        }
        devices.forEach { device ->
            Text(text = device.name.orEmpty(), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        }
        TextButton(onClick = { fragment.openDeviceSetup() }) { Text(stringResource(R.string.add_device)) }
        TextButton(onClick = { fragment.openInvitePerson() }) { Text(stringResource(R.string.alarm_areas_access)) }
        PelneTroTripleButtonDock(
            firstText = stringResource(R.string.alert_manual_away),
            firstOnClick = { arm(ArmState.ARM_STATE_ARMED) },
            secondText = stringResource(R.string.alert_manual_home),
            secondOnClick = { arm(ArmState.ARM_STATE_PART_ARM) },
            thirdText = stringResource(R.string.bottom_bar_content_disarm),
            thirdOnClick = { arm(ArmState.ARM_STATE_UNSET) }
        )
    }
}
