/*
 * Holds the composable parts of a screen shown while quitting: a scaffold with a titled top bar,
 * and a spinner with text centered in the space the scaffold leaves.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

object QuittingScreenSingletons {
  val titleContent: @Composable () -> Unit = {
    val title = stringResource(R.string.quitting_screen_title)
    AppTopBar(title = title)
  }
  /**
   * titleContent and paddedContent are read when this lambda runs, not when it is built, so
   * paddedContent being declared later is not a problem here.
   */
  val scaffoldContent: @Composable () -> Unit = {
    Scaffold(
      topBar = titleContent,
      content = paddedContent,
    )
  }

  /**
   * The scaffold's inner padding is applied before filling, so the spinner stays clear of the top
   * bar.
   */
  val paddedContent: @Composable (PaddingValues) -> Unit = {
    val spinnerText = stringResource(R.string.quitting_screen_spinnerText)
    Box(
      modifier = Modifier
        .padding(it)
        .fillMaxSize(),
      contentAlignment = Alignment.Center,
    ) {
      PelneTroProgressSpinner(
        text = spinnerText,
        modifier = Modifier.fillMaxWidth(),
      )
    }
  }
}
