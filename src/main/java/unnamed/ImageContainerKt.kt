/*
 * Shows a remote image by URL in a full-width, horizontally centered column using Coil's
 * SubcomposeAsyncImage. The private AsyncImage picks the loader and scaling: URLs ending in ".gif"
 * get a loader with a GIF-capable decoder, and ImageSize.MAX_SIZE decides between filling all
 * space with Fit or filling width. ImageContainer turns an optional string resource into the
 * content description and supplies the per-state content that AsyncImage renders inside its Coil
 * scope.
 */
package unnamed

import android.os.Build

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import coil.ImageLoader
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import coil.compose.SubcomposeAsyncImageScope
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder

@Composable
private fun AsyncImage(
    model: String,
    contentDescription: String?,
    size: ImageSize,
    content: @Composable SubcomposeAsyncImageScope.() -> Unit
) {
    // The suffix check ignores case, so "photo.GIF" matches, while "photo.gif?w=1" does not and
    // goes to the default loader.
    if (model.endsWith(".gif", ignoreCase = true)) {
        // Animated images need a GIF-capable decoder; ImageDecoder is only available from API 28
        val context = LocalContext.current
        // This loader's only added component is the GIF decoder chosen by API level below.
        val imageLoader = ImageLoader.Builder(context)
            .components {
                if (Build.VERSION.SDK_INT >= 28) {
                    add(ImageDecoderDecoder.Factory())
                } else {
                    add(GifDecoder.Factory())
                }
            }
            .build()
        // MAX_SIZE fills the available space with Fit, so the whole image stays visible at its
        // aspect ratio; any other size scales the image to fill the width and takes its height
        // from that.
        if (size == ImageSize.MAX_SIZE) {
            SubcomposeAsyncImage(
                model = model,
                contentDescription = contentDescription,
                imageLoader = imageLoader,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                content = { content() }
            )
        } else {
            SubcomposeAsyncImage(
                model = model,
                contentDescription = contentDescription,
                imageLoader = imageLoader,
                contentScale = ContentScale.FillWidth,
                content = { content() }
            )
        }
    } else {
        // Without an imageLoader argument, Coil's default loader is used; sizing follows the same
        // rule as the GIF branch.
        if (size == ImageSize.MAX_SIZE) {
            SubcomposeAsyncImage(
                model = model,
                contentDescription = contentDescription,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
                content = { content() }
            )
        } else {
            SubcomposeAsyncImage(
                model = model,
                contentDescription = contentDescription,
                contentScale = ContentScale.FillWidth,
                content = { content() }
            )
        }
    }
}

@Composable
fun ImageContainer(
    modifier: Modifier = Modifier,
    url: String,
    contentDescriptionRes: Int? = null,
    size: ImageSize = ImageSize.HORIZONTAL
) {
    // A null resource id gives a null description, so the image carries no accessibility label.
    val contentDescription = contentDescriptionRes?.let { stringResource(it) }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        AsyncImage(
            model = url,
            contentDescription = contentDescription,
            size = size
        ) {
            // While loading, an empty box of size.height holds vertical space before the image
            // arrives.
            val state = painter.state
            if (state is AsyncImagePainter.State.Loading) {
                Box(modifier = Modifier.height(size.height))
            } else if (state is AsyncImagePainter.State.Success) {
                SubcomposeAsyncImageContent()
            } else {
                // Every other state, such as Error or Empty, shows imagePlaceholder instead of the
                // image.
                imagePlaceholder()
            }
        }
    }
}
