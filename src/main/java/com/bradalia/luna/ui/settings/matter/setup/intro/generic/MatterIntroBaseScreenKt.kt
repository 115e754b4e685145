/*
 * Builds a shared intro screen for the Matter setup flow from the state a `MatterIntroViewModel`
 * exposes. The view model's state flow is collected once. Its status drives side effects such as
 * enabling discovery, navigating to connect, or reporting an error. The layout reads the latest
 * state on each recomposition. Callers supply the title, optional icons, paragraph resources and
 * two composable slots, and the screen places them in a top bar, an image header, a text column
 * and a button dock.
 */
package com.bradalia.luna.ui.settings.matter.setup.intro.generic

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterConnectData
import unnamed.AppTheme
import unnamed.DiscoveryManager
import unnamed.ImageSize
import unnamed.PairingError
import unnamed.PelneTroDoubleButtonDock
import unnamed.ImageContainer
import unnamed.AppTopBar
import unnamed.TextLabel.paragraphMediumText
import unnamed.TextLabel.paragraphSmallText
import unnamed.toMatterConnectData

@Composable
fun MatterIntroBaseScreen(
  viewModel: MatterIntroViewModel,
  context: Context = LocalContext.current,
  navigateToError: (PairingError) -> Unit,
  navigateToConnect: (MatterConnectData) -> Unit,
  content: (@Composable (MatterIntroViewState.Status) -> Unit)? = null,
  @StringRes titleRes: Int,
  @DrawableRes navIconRes: Int? = null,
  onNavClick: () -> Unit = {},
  @DrawableRes actionIconRes: Int? = null,
  onActionClick: () -> Unit = {},
  @StringRes paragraphRes: Int? = null,
  @StringRes smallParagraphRes: Int? = null,
  introBody: @Composable () -> Unit = {},
  introFooter: @Composable () -> Unit = {}
) {

  // `collectAsState` wraps the flow in a Compose `State`, so reading its value during composition
  // makes this screen recompose when a new state is emitted.
  val stateAsState = viewModel.viewStateFlow.collectAsState()
  // `status` is the key of the effect below, which restarts only when the new status is not equal
  // to the previous one.
  val status = stateAsState.viewStateOf().status

  // Each status change either enables discovery, moves on to connecting, or reports the failure.
  LaunchedEffect(status) {
    // State is read again inside the effect so the branch sees the value current when the effect
    // launches.
    val matterIntroBaseState = stateAsState.viewStateOf()
    when (val matterIntroStatus = matterIntroBaseState.status) {
      is MatterIntroViewState.Status.EnablingDiscovery -> DiscoveryManager.from(context).enableDiscovery()
      is MatterIntroViewState.Status.ReadyToConnect -> {
        // The view model is reset before the connect data is built and handed to
        // `navigateToConnect`.
        viewModel.reset()
        val matterConnectData = stateAsState.viewStateOf().toMatterConnectData()
        navigateToConnect(matterConnectData)
      }

      is MatterIntroViewState.Status.Failure -> {
        navigateToError(matterIntroStatus.error)
      }

      else -> Unit
    }
  }

  // The caller's optional content receives the current status and is composed before the
  // `Scaffold`, not inside its layout.
  content?.invoke(status)

  Scaffold(modifier = Modifier.fillMaxSize(), topBar = {
    AppTopBar(
      stringResource(id = titleRes),
      navIconRes,
      onNavClick = onNavClick,
      actionIconRes = actionIconRes,
      onActionClick = onActionClick
    )
  }, content = {
    Column(
      modifier = Modifier.padding(it),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // The header keeps a fixed 240dp height even when no image URL is set, so the text below
      // starts at the same position either way.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(240.dp)
          .padding(10.dp),
        contentAlignment = Alignment.TopStart
      ) {
        val matterSetupImageUrl: String? = stateAsState.viewStateOf().matterSetupImageUrl
        if (matterSetupImageUrl != null) {
          ImageContainer(
            modifier = Modifier
              .fillMaxWidth()
              .align(Alignment.Center),
            url = matterSetupImageUrl,
            size = ImageSize.HORIZONTAL
          )
        }
      }
      // `weight(1f)` lets the text column take the remaining height, which pushes the button dock
      // to the bottom.
      Column(
        modifier = Modifier
          .weight(1f)
          .padding(top = AppTheme.dimensions.contentPadding)
          .padding(horizontal = AppTheme.dimensions.contentPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
      ) {
        // Each paragraph is drawn only when its resource id is non-null, so with both null this
        // column stays empty.
        paragraphRes?.let { paragraphMediumText(text = stringResource(id = it)) }
        smallParagraphRes?.let {
          paragraphSmallText(
            text = stringResource(id = it),
            color = AppTheme.colors.secondaryText
          )
        }
      }
      // `introBody` fills the dock's top slot and `introFooter` fills its bottom slot.
      PelneTroDoubleButtonDock(topButton = introBody, botButton = introFooter)
    }
  })

}

/**
 * Returns the current value, and a read during composition subscribes the caller to later changes.
 */
private fun State<MatterIntroViewState>.viewStateOf(): MatterIntroViewState = value
