/*
 * Shows a full-height info screen with a circular icon badge, a centered title, a description and
 * a bottom button dock holding a primary action and an optional link button. The icon, title and
 * description are stacked top-down through constraint links, while the dock is anchored to the
 * bottom on its own. The back handler is registered disabled, so it never intercepts back presses.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import unnamed.TextLabel.headerSmallText
import unnamed.TextLabel.paragraphMediumAnnotatedText

/**
 * Default for onAction, so the primary button does nothing unless the caller passes a callback.
 */
fun emptyAction() {
  // no-op
}

fun emptyBackAction() {
  // no-op
}

@Composable
fun FiveGhzInfoScreen(
  headerText: String,
  title: String,
  description: String,
  onAction: () -> Unit = ::emptyAction,
  linkText: String?,
) {
  // Read here during composition because a composition local cannot be read from inside the
  // non-composable onClick lambda below.
  val urlHandler = LocalUriHandler.current

  // With enabled = false this handler consumes nothing, so system back behaves as if no handler
  // were installed.
  BackHandler(enabled = false, onBack = ::emptyBackAction)

  MainTheme {
    Surface {
      Scaffold(
        topBar = { AppTopBar(title = headerText) },
        content = { paddings ->
          ConstraintLayout(
            Modifier
              .padding(paddings)
              .fillMaxHeight()
          ) {
            val (titleText, descriptionText, icon, buttons) = createRefs()

            Box(
              modifier = Modifier
                .size(88.dp)
                .constrainAs(icon) {
                  // Linking both start and end to the parent centers the badge horizontally, 40.dp
                  // below the top.
                  top.linkTo(parent.top, 40.dp)
                  start.linkTo(parent.start)
                  end.linkTo(parent.end)
                },
              contentAlignment = Alignment.Center
            ) {
              // The 88.dp circle matches the container, and the 64.dp icon centered on it leaves a
              // 12.dp ring on each side: (88 - 64) / 2 = 12.
              Box(
                modifier = Modifier
                  .size(88.dp)
                  .background(AppThemeInstance.colors.iconBackground, CircleShape)
              )

              PelneTroIcon(
                icon = IconType.WIFI,
                tint = AppThemeInstance.colors.iconTint,
                modifier = Modifier.size(64.dp)
              )
            }

            headerSmallText(
              Modifier.constrainAs(titleText) {
                // The title sits 40 + 88 + 56 = 184.dp below the layout's top edge.
                top.linkTo(icon.bottom, margin = 56.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
              },
              title
            )

            paragraphMediumAnnotatedText(
              Modifier
                .constrainAs(descriptionText) {
                  top.linkTo(titleText.bottom, 16.dp)
                  start.linkTo(parent.start, 16.5.dp)
                  end.linkTo(parent.end, 16.5.dp)
                  // fillToConstraints stretches the width between the 16.5.dp margins, so long
                  // text wraps instead of overflowing, and wrapContentHeight lets it grow
                  // downward.
                  width = Dimension.fillToConstraints
                }
                .wrapContentHeight(),
              buildAnnotatedString { append(description) }
            )

            PelneTroButtonDock(
              modifier = Modifier.constrainAs(buttons) {
                // Only the bottom edge is linked; the dock gets no horizontal constraint.
                bottom.linkTo(parent.bottom, 16.dp)
              }
            ) {
              primaryButton(
                text = stringResource(R.string.window_now),
                onClick = onAction
              )

              // Both null and "" skip the spacer and the button. Otherwise linkText is the URI to
              // open, while the button label comes from a string resource.
              linkText.takeUnless { it.isNullOrEmpty() }?.let {
                verticalSpacer12()
                tertiaryButton(
                  text = stringResource(R.string.f040__android_tv_see_compatible_routers),
                  onClick = { urlHandler.openUri(it) }
                )
              }
            }
          }
        }
      )
    }
  }
}
