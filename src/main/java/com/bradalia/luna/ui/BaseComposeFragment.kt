package com.bradalia.luna.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.intl.Locale
import unnamed.DisplayDateFormatter
import unnamed.LocalFormatters

/**
 * A base fragment that includes helper methods for inflating a Compose view with the required compositional locals
 */
abstract class BaseComposeFragment : BaseFragment() {

  fun createComposeView(content: @Composable () -> Unit): ComposeView {
    val context = requireContext()
    return ComposeView(context).apply {
      setContent {
        // The formatter takes the locale current at composition, and requireContext throws if the
        // fragment is detached when this content composes.
        CompositionLocalProvider(
          LocalFormatters provides DisplayDateFormatter(Locale.current.platformLocale, requireContext()),
        ) {
          content()
        }
      }
    }
  }
}
