package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import coil.request.NullRequestDataException
import kotlin.math.roundToInt

/**
 * Built once, so zeroConstraints always returns the same instance.
 */
private val ZERO_CONSTRAINTS = Constraints.fixed(0, 0)

@Stable
internal val zeroConstraints
  get() = ZERO_CONSTRAINTS

/**
 * Return [data] if it already is an [ImageRequest], else build an [ImageRequest] for [data].
 */
@Composable
@ReadOnlyComposable
internal fun requestOf(data: Any?): ImageRequest {
  return when (data) {
    is ImageRequest -> data
    else -> ImageRequest.Builder(LocalContext.current)
      .data(data)
      .build()
  }
}

/**
 * Return the [ScaleType] that matches this [ContentScale].
 */
@Stable
@Suppress("DEPRECATION")
internal fun ContentScale.toFitOrFill(): ScaleType {
  // Fit and Inside map to FIT. Every other scale, such as Crop or FillBounds, maps to FILL.
  return if (this == ContentScale.Fit || this == ContentScale.Inside) {
    ScaleType.FIT
  } else {
    ScaleType.FILL
  }
}

/**
 * Return a transform that puts the given painters into loading and error states.
 */
@Stable
internal fun createFallbackMapper(
  loadingPainter: Painter?,
  errorPainter: Painter?,
  nullRequestPainter: Painter?,
): (AsyncImagePainter.State) -> AsyncImagePainter.State {
  // With no painter to substitute, every state passes through unchanged.
  if (loadingPainter == null && errorPainter == null && nullRequestPainter == null) {
    return AsyncImagePainter.DefaultTransform
  }

  return { state ->
    when (state) {
      is AsyncImagePainter.State.Loading -> {
        // A null painter keeps the state's own painter.
        loadingPainter?.let { state.copy(painter = it) } ?: state
      }

      is AsyncImagePainter.State.Error -> when (state.result.throwable) {
        is NullRequestDataException -> {
          // A null data request uses nullRequestPainter, not errorPainter. When it is null the
          // state is left unchanged.
          nullRequestPainter?.let(state::copy) ?: state
        }

        else -> errorPainter?.let(state::copy) ?: state
      }

      else -> state
    }
  }
}

/**
 * Return a [(AsyncImagePainter.State) -> Unit] that forwards each state to the
 * matching listener, or null if no listener is given.
 */
@Stable
internal fun combineListeners(
  onLoading: ((AsyncImagePainter.State.Loading) -> Unit)?,
  onSuccess: ((AsyncImagePainter.State.Success) -> Unit)?,
  onError: ((AsyncImagePainter.State.Error) -> Unit)?,
): ((AsyncImagePainter.State) -> Unit)? {
  // Null rather than a no-op lambda, so the caller can skip state dispatch.
  if (onLoading == null && onSuccess == null && onError == null) {
    return null
  }

  return { state ->
    when (state) {
      is AsyncImagePainter.State.Loading -> onLoading?.invoke(state)
      is AsyncImagePainter.State.Success -> onSuccess?.invoke(state)
      is AsyncImagePainter.State.Error -> onError?.invoke(state)
      else -> {}
    }
  }
}

/**
 * Round this size to an [IntSize].
 */
internal fun Size.toIntSize() = IntSize(width.roundToInt(), height.roundToInt())

/**
 * Coerce [height] into the range of [Constraints.minHeight] and [Constraints.maxHeight].
 */
internal fun Constraints.clampHeight(height: Float): Float {
  // For example, with min 0 and max 100, 150f becomes 100f. An unbounded max is
  // Constraints.Infinity, so only min limits it.
  return height.coerceIn(minHeight.toFloat(), maxHeight.toFloat())
}

/**
 * Coerce [width] into the range of [Constraints.minWidth] and [Constraints.maxWidth].
 */
internal fun Constraints.clampWidth(width: Float): Float {
  return width.coerceIn(minWidth.toFloat(), maxWidth.toFloat())
}
