/*
 * Wraps the design system's negative and positive banners for Eagle settings, defaulting a null
 * message resource and adapting an integer color and a no-argument dismiss callback.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.pelnetro.design.composables.banner.PelneTroNegativeBanner
import com.pelnetro.design.composables.banner.PelneTroPositiveBanner

/**
 * Negative banner for Eagle settings.
 */
@Composable
internal fun EagleSettingNegativeBanner(
  messageRes: Int? = null,
  color: Int,
  visible: Boolean,
  onDismiss: () -> Unit,
) {
  // The dismiss adapter is remembered per onDismiss, so it is rebuilt only when the callback
  // changes, and it ignores the Boolean the banner passes.
  PelneTroNegativeBanner(
    text = stringResource(messageRes ?: R.string.banner_connect_settings_error_message),
    backgroundColor = Color(color),
    isVisible = visible,
    onDismiss = remember(onDismiss) { { _: Boolean -> onDismiss() } },
    showCloseButton = true,
  )
}

/**
 * Positive banner for Eagle settings.
 */
@Composable
internal fun EagleSettingPositiveBanner(
  messageRes: Int? = null,
  color: Int,
  visible: Boolean,
  onDismiss: () -> Unit,
) {
  // Falls back to the success message and, unlike the negative banner, sets no close-button flag.
  PelneTroPositiveBanner(
    text = stringResource(messageRes ?: R.string.banner_connect_settings_success_message),
    backgroundColor = Color(color),
    isVisible = visible,
    onDismiss = remember(onDismiss) { { _: Boolean -> onDismiss() } },
  )
}
