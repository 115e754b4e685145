/*
 * Builds the screen shown when an alarm hub reports areas in alarm. It first works out the area
 * names for the headline, then lays out a warning icon, the headline and a two-button dock in a
 * ConstraintLayout. The disarm button passes the same alarm back through onDisarm, and the other
 * button only calls onNavigateToDashboard.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult

@Composable
public fun AlarmTriggeredScreen(
  alarm: AlarmHub,
  areaNamesExtra: String,
  areas: OperationResult<out List<SecurityArea>>,
  onDisarm: (AlarmHub) -> Unit,
  onNavigateToDashboard: () -> Unit,
) {
  // Fall back to the names of the areas in alarm when no names were passed in
  val finalAreaNames = if (areaNamesExtra.isBlank() && areas is OperationResult.Success) {
    // Collects the ids of area states flagged inAlarm, e.g. states (a1, true) and (a2, false) give
    // [a1].
    val alarmingAreaIds = alarm.status.areaAlarmState.filter { it.inAlarm }.map { it.areaId }
    // Names follow the order of areas.value, joined with ", ", e.g. "Hall, Garage". If no area
    // matches, the result is an empty string.
    areas.value
      .filter { alarmingAreaIds.contains(it.areaId) }
      .joinToString { "${it.name}" }
  } else {
    // Used when it is non-blank, and also when areas is not a Success, so the headline can end up
    // with blank names.
    areaNamesExtra
  }

  MainTheme {
    Surface(modifier = Modifier.fillMaxSize()) {
      Scaffold(
        topBar = {}
      ) { paddingValues ->
        ConstraintLayout(
          modifier = Modifier
            .padding(paddingValues)
            .fillMaxSize()
        ) {
          val (icon, message, actions) = createRefs()
          val messageMargin = AppTheme.dimensions.spacing
          val screenPadding = AppTheme.dimensions.padding

          // Warning icon
          PelneTroIcon(
            modifier = Modifier
              .size(AppTheme.dimensions.iconSize)
              .constrainAs(icon) {
                // The icon sits a fixed 50dp below the top and is centred, and the headline hangs
                // from its bottom edge.
                top.linkTo(parent.top, 50.dp)
                centerHorizontallyTo(parent)
              },
            icon = IconType.EXCLAMATION_TRIANGLE,
            tint = AppTheme.colors.warning,
          )

          // Headline
          TextLabel.paragraphMediumText(
            modifier = Modifier
              .padding(screenPadding)
              .constrainAs(message) { top.linkTo(icon.bottom, messageMargin) },
            text = stringResource(R.string.alarm_zones_triggered_headline, finalAreaNames)
          )

          // Actions
          PelneTroDoubleButtonDock(
            modifier = Modifier.constrainAs(actions) {
              // The dock is pinned only to the bottom and has no link to the headline above it.
              bottom.linkTo(parent.bottom)
            },
            topButton = {
              primaryButton(
                text = stringResource(R.string.disarm),
                onClick = { onDisarm(alarm) })
            },
            botButton = {
              secondaryButton(
                text = stringResource(R.string.go_to_dashboard),
                onClick = onNavigateToDashboard
              )
            }
          )
        }
      }
    }
  }
}
