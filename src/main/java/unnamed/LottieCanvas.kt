/*
 * Draws a Lottie composition inside a Compose Canvas. lottieAnimation turns playback settings into
 * a progress value through animateCompositionAsState and hands it to drawLottieFrame.
 * drawLottieFrame sizes the canvas from the composition bounds and builds a matrix for content
 * scale and alignment. It then configures a remembered DrawContext2 and draws into the native
 * canvas. The DrawContext2, the matrix and the last attached dynamic properties are remembered, so
 * every frame reuses the same objects across recompositions.
 */
package unnamed

import android.graphics.Matrix
import androidx.annotation.FloatRange
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.ScaleFactor
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/**
 * Draws a single frame of the given [LottieComposition] at the given [progress].
 */
@Composable
public fun drawLottieFrame(
  composition: LottieComposition?,
  @FloatRange(from = 0.0, to = 1.0) progress: Float,
  modifier: Modifier = Modifier,
  applyOpacityToLayers: Boolean = false,
  maintainOriginalImageBounds: Boolean = false,
  clipToCompositionBounds: Boolean = false,
  dynamicProperties: LottieListener? = null,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
) {
  val drawContext = remember { DrawContext2() }
  val drawMatrix = remember { Matrix() }
  // Records which dynamic properties are currently attached to drawContext, so a replaced set can
  // be detached before the new one is added.
  val lastDynamicProperties = remember { mutableStateOf<LottieListener?>(null) }
  // A null or zero-duration composition draws nothing but still applies modifier through an empty
  // Box.
  if (composition == null || composition.duration == 0f) {
    Box(modifier = modifier)
    return
  }
  // Canvas size is the composition bounds divided by DisplayUtils.dpScale() and then taken as dp.
  Canvas(
    modifier = modifier.size(
      width = (composition.bounds.width() / DisplayUtils.dpScale()).dp,
      height = (composition.bounds.height() / DisplayUtils.dpScale()).dp,
    )
  ) {
    val androidCanvas = this.drawContext.canvas
    val srcSize = Size(composition.bounds.width().toFloat(), composition.bounds.height().toFloat())
    val size = IntSize(RoundingUtils.round(this.size.width), RoundingUtils.round(this.size.height))
    // For example, with Fit, a 200x100 source in a 100x100 canvas gives scale 0.5 on both axes.
    val scaleFactor = contentScale.computeScaleFactor(
      srcSize = srcSize,
      dstSize = this.size,
    )
    // Continuing the example, the scaled 100x50 source centered in 100x100 gives top-left (0, 25).
    val topLeft = alignment.align(
      size = srcSize.scaleSize(scaleFactor),
      space = size,
      layoutDirection = layoutDirection,
    )
    // The matrix is rebuilt on every draw; preTranslate followed by preScale scales points first
    // and then moves them to topLeft.
    drawMatrix.reset()
    drawMatrix.preTranslate(topLeft.x.toFloat(), topLeft.y.toFloat())
    drawMatrix.preScale(scaleFactor.scaleX, scaleFactor.scaleY)
    drawContext.setComposition(composition)
    // This is a reference comparison, so a new but equal properties object still detaches the old
    // listeners and attaches the new ones.
    if (dynamicProperties !== lastDynamicProperties.value) {
      lastDynamicProperties.value?.removeFrom(drawContext)
      dynamicProperties?.addTo(drawContext)
      lastDynamicProperties.value = dynamicProperties
    }
    drawContext.setApplyOpacityToLayers(applyOpacityToLayers)
    drawContext.setMaintainOriginalImageBounds(maintainOriginalImageBounds)
    drawContext.setClipToCompositionBounds(clipToCompositionBounds)
    drawContext.setProgress(progress)
    drawContext.draw(androidCanvas.nativeCanvas, drawMatrix)
  }
}

/**
 * Plays the given [LottieComposition] and draws its current frame with [drawLottieFrame].
 */
@Composable
public fun lottieAnimation(
  composition: LottieComposition?,
  modifier: Modifier = Modifier,
  isPlaying: Boolean = true,
  isLooping: Boolean = true,
  renderMode: LottieRenderMode? = null,
  speed: Float = 1f,
  iterations: Int = 1,
  applyOpacityToLayers: Boolean = false,
  maintainOriginalImageBounds: Boolean = false,
  clipToCompositionBounds: Boolean = false,
  dynamicProperties: LottieListener? = null,
  alignment: Alignment = Alignment.Center,
  contentScale: ContentScale = ContentScale.Fit,
) {
  val progress by animateCompositionAsState(
    composition,
    isPlaying,
    isLooping,
    renderMode,
    speed,
    iterations,
  )

  drawLottieFrame(
    composition = composition,
    progress = progress,
    modifier = modifier,
    applyOpacityToLayers = applyOpacityToLayers,
    maintainOriginalImageBounds = maintainOriginalImageBounds,
    clipToCompositionBounds = clipToCompositionBounds,
    dynamicProperties = dynamicProperties,
    alignment = alignment,
    contentScale = contentScale,
  )
}

/**
 * Each dimension is truncated toward zero, e.g. 200 × 0.333 = 66.6 becomes 66.
 */
private fun Size.scaleSize(scaleFactor: ScaleFactor): IntSize {
  return IntSize(
    width = (width * scaleFactor.scaleX).toInt(),
    height = (height * scaleFactor.scaleY).toInt(),
  )
}
