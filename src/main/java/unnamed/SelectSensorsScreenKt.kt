/*
 * Lets the user pick alarm sensors, grouped by hub area, and add them to the currently selected
 * security area. SelectSensorsScreen watches the view model's sensor-update flow and turns it into
 * two local flags: one that swaps the whole UI for a progress screen, and one that shows an error
 * banner. The list builds its rows from the view model's security-area state and the passed-in
 * sensors. Checkbox changes go to the view model's selection, and the bottom button submits that
 * selection through addSensors.
 */
package unnamed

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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.security_areas.SecurityAreasViewModel
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import kotlinx.coroutines.flow.collectLatest
import unnamed.TextLabel.paragraphMediumText

@Composable
public fun SelectSensorsScreen(
  model: SecurityAreasViewModel,
  color: Int,
  sensors: List<AlarmDevice>,
  onBack: () -> Unit,
  onSuccess: () -> Unit,
) {
  // The view model's selection list; a sensor's checkbox shows CHECKED only while this list
  // contains it.
  val selectedSensors = model.selectedSensorsView
  val isLoading = remember {
    mutableStateOf(value = false)
  }
  val isBannerVisible = remember {
    mutableStateOf(value = false)
  }
  // Keyed on the flow object, so collection restarts only if getsensorUpdatesState returns a
  // different flow. collectLatest handles each result as it arrives. Success calls onSuccess, so
  // navigation away is left to the caller.
  LaunchedEffect(key1 = model.getsensorUpdatesState(), block = {
    model.getsensorUpdatesState().collectLatest { it ->
      when (it) {
        is OperationResult.Progress -> isLoading.value = true
        is OperationResult.Success -> onSuccess()
        is OperationResult.Failure -> {
          // Failure clears the loading flag so the form comes back, then shows the banner over it.
          isLoading.value = false
          isBannerVisible.value = true
        }
      }
    }
  })
  // While loading, the progress screen replaces the entire tree, banner included.
  if (isLoading.value) {
    ProgressScreen(title = stringResource(id = 2132017464), description = stringResource(id =
        2132017466), false)
  } else {
    MainTheme {
      Surface(
       modifier =  Modifier.fillMaxSize()
      ) {
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
          Scaffold(
           modifier =  Modifier
            ,
           topBar = {
              AppTopBar(title = stringResource(id = 2132020870), navIconRes =
                  IconType.ARROW_LEFT.resId, onNavClick = onBack)
            },
           bottomBar = {
              PelneTroButtonDock {
                // Enabled only while at least one sensor is selected. The click sends the
                // selection to the area returned by getSelectedSecurityArea, and the effect above
                // then tracks the result.
                primaryButton(
                  text = stringResource(id = 2132017464),
                  enabled = model.selectedSensorsView.isNotEmpty(),
                  onClick = { model.addSensors(model.getSelectedSecurityArea().areaId) }
                )
              }
            },
           content = {
            Column(
             modifier =  Modifier.padding(paddingValues = it).fillMaxSize().verticalScroll(state
                 = rememberScrollState(0))
              ,
             verticalArrangement =  Arrangement.Top
              ,
             horizontalAlignment =  Alignment.Start
            ) {
              verticalSpacer28()
              paragraphMediumText(modifier = Modifier.padding(horizontal =
                  AppTheme.spacing.horizontalPadding), textRes = stringResource(id = 2132020871))
              verticalSpacer12()
              // One section per AreaId value, in enum order. Each section scans every security
              // area, every sensor and every area device. A row appears only when the area's
              // hubFirmwareAreaId equals this AreaId and the sensor's id matches a device id in
              // that area.
              AreaId.values().forEach { areaId ->
                val secArea = (model.getsecurityAreasState().value as
                    OperationResult.Success<List<SecurityArea>>).value
                // Starts false for each AreaId, so a section header appears at most once, just
                // before its first matching row, and never for an AreaId with no matches.
                var headerShow = false
                secArea.forEach { area ->
                  sensors.forEach { sensor ->
                    if (sensor.deviceType == AugDeviceType.INDOOR_CONTACT || sensor.deviceType ==
                        AugDeviceType.OUTDOOR_CONTACT || sensor.deviceType ==
                        AugDeviceType.ALARM_PIR_INDOOR || sensor.deviceType ==
                        AugDeviceType.ALARM_PIR_OUTDOOR || sensor.deviceType ==
                        AugDeviceType.BREAK_IN_SENSOR || sensor.deviceType ==
                        AugDeviceType.SMOKE_SENSOR) {
                      area.devices.forEach { device ->
                        if (area.hubFirmwareAreaId == areaId && sensor.id == device.deviceId) {
                          if (!headerShow) {
                            // A null area name becomes an empty string, so the header still
                            // renders.
                            val name = area.name ?: ""
                            sectionHeader(profileName = name, title =
                                stringResource(id = 2132020890) + " " + areaId.areaName)
                            headerShow = true
                          }
                          val sensorName = sensor.name ?: ""
                          val sensorLocation = sensor.location
                          pelneTroCheckboxItem(itemTitle = sensorName, suffixText = sensorLocation,
                              circleIcon = sensor.iconType.resId, selected =
                              if (selectedSensors.contains(sensor)) CheckboxState.CHECKED else
                              CheckboxState.UNCHECKED, onValueChange =
                              {
                                if (it == CheckboxState.UNCHECKED) model.addSelectedSensor(sensor) else
                                    model.removeSelectedSensor(sensor)
                              })
                        }
                      }
                    }
                  }
                }
                // Added after every AreaId, including ones that produced no header or rows.
                verticalSpacer32()
              }
            }
          })
          // Placed after the Scaffold inside the Box, so it draws on top of the screen. The color
          // Int becomes its background via Color(Int). onHide writes the banner's reported
          // visibility back into the flag.
          PelneTroNegativeBanner(descriptionText = stringResource(id = 2132017635),
              isVisible = isBannerVisible.value, onHide = { isBannerVisible.value = it },
              backgroundColor = Color(color), blockToastInteraction = true, hide = true)
        }
      }
    }
  }
}
