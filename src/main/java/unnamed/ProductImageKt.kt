/*
 * Shows an image that Coil loads from imageUrl in a full-width box 240 dp tall, scaled with the
 * given ContentScale.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent

@Composable
fun ProductImage(
  modifier: Modifier = Modifier,
  imageUrl: String? = null,
  scale: ContentScale = ContentScale.Fit
) {

  // Reused for both the outer Box and the loaded image content, so both share the full-width, 240
  // dp size.
  val finalModifier = modifier
    .fillMaxWidth()
    .height(240.dp)

  Box(
    modifier = finalModifier,
    contentAlignment = Alignment.TopStart
  ) {
    // The content description comes from an image accessibility string resource, whatever the URL.
    SubcomposeAsyncImage(
      model = imageUrl,
      contentDescription = stringResource(id = R.string.a11y_empty_image)
    ) {
      SubcomposeAsyncImageContent(
        modifier = finalModifier,
        contentScale = scale
      )
    }
  }
}
