/*
 * Holds two composable lambdas that render identical content: a placeholder drawable inside a
 * column that fills the available width, with its height capped by a dimension resource and its
 * children aligned top-start.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource

object InstallInstructionsComposables {
  /**
   * Stored as a val, so the lambda is created once with the object; its body runs only when
   * Compose invokes it during composition.
   */
  val previewContent: @Composable () -> Unit = {
      Column(
          Modifier
              .fillMaxWidth()
              .heightIn(max = dimensionResource(R.dimen.v3_max_media_height)),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
      ) {
        // A null contentDescription marks the image as decorative for accessibility. fillMaxSize
        // takes the column's width and capped height, and ContentScale.Fit scales the drawable
        // inside that box without cropping it.
        Image(
            painter = painterResource(
                R.drawable
                    .brella_no_preview_large
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
      }
    }

  /**
   * Uses the same layout, drawable and scaling as previewContent, so the two render the same.
   */
  val installContent: @Composable () -> Unit = {
      Column(
          Modifier
              .fillMaxWidth()
              .heightIn(max = dimensionResource(R.dimen.v3_max_media_height)),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start
      ) {
        Image(
            painter = painterResource(
                R.drawable
                    .brella_no_preview_large
            ),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Fit
        )
      }
    }
}
