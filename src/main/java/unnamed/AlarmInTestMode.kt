/*
 * Renders a full-screen notice that an alarm hub is in test mode. It shows an icon, a centred
 * label and a button that leaves test mode. When first composed, it also shows a snackbar that
 * stays until dismissed, whose action opens help content. The snackbar coroutine comes from
 * rememberCoroutineScope, so it is cancelled when this composable leaves the composition.
 */
package unnamed

import androidx.compose.material.SnackbarDuration
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.SnackbarResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.alarms.model.AlarmHub
import kotlinx.coroutines.launch

@Composable
fun AlarmInTestMode(
    alarm: AlarmHub,
    onDisableTestMode: (String) -> Unit,
    onCallCmsHelpContent: () -> Unit,
    snackBarHostState: SnackbarHostState,
) {
  val coroutineScope = rememberCoroutineScope()
  // The nullable message is turned into text with toString, so a null message would display as the
  // word null.
  val showSnackBar: (String?, String, () -> Unit) -> Unit = { message, actionLabel, learnMore ->
    coroutineScope.launch {
      // Suspends until the user taps the action or the snackbar is dismissed; Indefinite means it
      // never times out on its own.
      val result = snackBarHostState.showSnackbar(
          message.toString(),
          actionLabel,
          SnackbarDuration.Indefinite,
      )
      when (result) {
        SnackbarResult.ActionPerformed -> {
          learnMore.invoke()
        }
        SnackbarResult.Dismissed -> {

        }
      }
    }
  }

  val testModeMessage = stringResource(R.string.alarm_in_test_mode)
  val learnMoreLabel = stringResource(R.string.hub_smoke_alarm_test_mode_banner_learn_more)
  // Keyed on both resolved strings, so the snackbar is shown once on entry and again only if
  // either string changes, such as after a locale change; a plain call in the body would repeat it
  // on every recomposition.
  LaunchedEffect(testModeMessage, learnMoreLabel) {
    showSnackBar(
        testModeMessage,
        learnMoreLabel,
    ) { onCallCmsHelpContent() }
  }

  Column(
      modifier = Modifier
          .fillMaxSize()
          .background(AppTheme.colors.background),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    PelneTroIcon(
        modifier = Modifier.size(AppTheme.dimens.iconSize),
        icon = AppIcon.DEVICE_ALARM_HUB,
    )
    TextLabel.labelLargeText(
        modifier = Modifier
            .padding(horizontal = AppTheme.dimens.horizontalPadding)
            .padding(
                top = AppTheme.dimens.topPadding,
                bottom = AppTheme.dimens.bottomPadding,
            ),
        text = stringResource(id = R.string.alarm_in_test_mode),
        textAlign = TextAlign.Center,
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(AppTheme.dimens.horizontalPadding),
        contentAlignment = Alignment.Center,
    ) {
      secondaryButton(
          text = stringResource(id = R.string.components_button_disable_test_mode),
          onClick = { onDisableTestMode.invoke(alarm.id) },
      )
    }
  }
}
