package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.bradalia.luna.R

/**
 * The design system's image box: the picture at [url], fitted by [scale]; while it loads, or with
 * no url, the device placeholder shows.
 */
@Composable
fun PelneTroImageContainer(
    modifier: Modifier = Modifier,
    url: String? = null,
    contentDescription: String? = null,
    scale: ImageScale = ImageScale.MAX_SIZE,
) {
    val placeholder = painterResource(R.drawable.device_image_placeholder)
    AsyncImage(
        model = url,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = scale.contentScale,
    )
}
