package com.talrabex.videoplayer

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.TextureView
import android.view.View
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import kotlin.math.max
import kotlin.math.min
import unnamed.Executable

/**
 * TextureView that fits its content with a Matrix and supports pinch zoom between 1 and 4 times
 * the fitted size, panning and double-tap zoom.
 */
class ZoomTextureView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : TextureView(context, attrs, defStyle) {

  private val scaleDetector: ScaleGestureDetector
  private val gestureDetector: GestureDetector
  private var matrix: Matrix? = null

  // current scale
  private var scale = 1f
  private var lastAnimatedScale: Float = 0f
  /**
   * Share of the view's width and height that the fitted content covers; fitToContent always sets
   * one of the two to 1.
   */
  private var fitWidthRatio = 0f
  private var fitHeightRatio = 0f
  private var fittedHeight = 0f
  private var fittedWidth = 0f
  private var viewHeight = 0f
  private var viewWidth = 0f

  // Refits the content when the layout of the view changes
  private val layoutChangeListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
    viewWidth = (right - left).toFloat()
    viewHeight = (bottom - top).toFloat()
    fitToContent(lastWidth, lastHeight, true)
  }

  // current scaled values
  private var scaledWidth = 0f
  private var scaledHeight = 0f
  private var lastWidth = 0f
  private var lastHeight = 0f
  private var pivotX = 0f
  private var pivotY = 0f
  private var centerRatioX = 0f
  private var centerRatioY = 0f
  /**
   * Reused buffer for matrix values, so no array is allocated per touch event.
   */
  var m = FloatArray(9) // current transformation matrix values
  private var tapListener: Executable? = null
  /**
   * Centres content smaller than the view and removes any gap at the edges when it is larger, then
   * stores the centre ratios that a later refit uses as its pivot.
   */
  private fun constrainMatrix() {
    matrix?.getValues(m)
    val transX = m[Matrix.MTRANS_X]
    val transY = m[Matrix.MTRANS_Y]
    val tx = computeTranslation(transX, viewWidth, scaledWidth)
    val ty = computeTranslation(transY, viewHeight, scaledHeight)
    if (tx != 0f || ty != 0f) {
      matrix?.postTranslate(tx, ty)
    }
    matrix?.getValues(m)
    val newX = m[Matrix.MTRANS_X]
    val newY = m[Matrix.MTRANS_Y]
    centerRatioX = if (newX > 0) {
      0.5f
    } else {
      (-newX + fittedWidth / fitWidthRatio / 2) / scaledWidth
    }
    centerRatioY = if (newY > 0) {
      0.5f
    } else {
      (-newY + fittedHeight / fitHeightRatio / 2) / scaledHeight
    }
    Log.d("center", "centerX:$centerRatioX,\t centerY:$centerRatioY")
  }

  /**
   * For view 1000 and content 2000, translation is kept in [-1000, 0]: -1200 gives +200 and 50
   * gives -50. For content 600 the result moves the content to offset 200.
   */
  private fun computeTranslation(trans: Float, viewSize: Float, contentSize: Float): Float {
    return if (contentSize <= viewSize) {
      (viewSize - contentSize) / 2 - trans
    } else {
      val maxTranslation = viewSize - contentSize
      if (trans < maxTranslation) {
        -trans + maxTranslation
      } else if (trans > 0) {
        -trans
      } else {
        0f
      }
    }
  }

  private fun attachListeners() {
    addOnLayoutChangeListener(layoutChangeListener)
    // Touches are consumed but ignored until the first successful fitToContent creates the matrix.
    setOnTouchListener { v, event ->
      if (matrix == null) return@setOnTouchListener true
      scaleDetector.onTouchEvent(event)
      gestureDetector.onTouchEvent(event)
      constrainMatrix()
      setTransform(matrix)
      // performClick runs on every touch event, not only on taps.
      v.performClick()
      true
    }
  }

  fun setTapListener(listener: Executable) {
    tapListener = listener
  }

  /**
   * Clamps scale to [1, 4]. For example, scale 3 with input 2 would give 6, so the factor becomes
   * 4/3 and scale becomes 4.
   */
  private fun applyZoom(inputScale: Float, x: Float, y: Float) {
    var scaleFactor = inputScale
    val newScale = scale * scaleFactor
    if (newScale > 4f) {
      // maximum scale is 4
      scaleFactor = 4f / scale
      scale = 4f
    } else if (newScale < 1.0f) {
      // minimum scale is 1
      scaleFactor = 1f / scale
      scale = 1f
    } else {
      // update current scale
      scale = newScale
    }
    Log.d("tagg", "currentScale:$scale")

    // update current width and height;
    scaledHeight = fittedHeight * scale
    scaledWidth = fittedWidth * scale

    // apply zoom
    matrix!!.postScale(scaleFactor, scaleFactor, x, y)
  }

  fun fitToContent(width: Float, height: Float, resetZoom: Boolean) {
    // if content size doesn't change skip
    if (!resetZoom && width == lastWidth && height == lastHeight) {
      return
    }
    // size of content area is not yet available
    if (height == 0f || width == 0f) {
      return
    }
    // size of view is not yet known
    if (viewWidth == 0f || viewHeight == 0f) {
      lastWidth = width
      lastHeight = height
      return
    }
    val matrixExists = matrix != null
    // matrixExists is read before the matrix is replaced; it chooses between keeping the zoom and
    // running the animated first fit.
    matrix = Matrix()

    // Remember size of the content
    lastWidth = width
    lastHeight = height

    // ratio between view width and height and between content width and height
    scaledHeight = viewHeight
    scaledWidth = viewWidth
    val viewRatio = viewWidth / viewHeight
    val videoRatio = width / height
    // For view 1000x2000 (ratio 0.5) and video 1920x1080 (ratio about 1.78), fitHeightRatio is
    // about 0.28 and fitWidthRatio is 1. That gives contentFitScale of about 3.56, so the first
    // matrix fills the view's height and the animation then shrinks the content to a 1000x562
    // letterbox.
    if (viewRatio < videoRatio) {
      fitHeightRatio = viewRatio / videoRatio
      fitWidthRatio = 1f
    } else {
      fitHeightRatio = 1f
      fitWidthRatio = videoRatio / viewRatio
    }

    // actually resize the content by scaling the matrix
    val contentFitScale = 1 / min(fitWidthRatio, fitHeightRatio)
    val oldScale = scale
    scale = contentFitScale

    // Height of the rendered content (fitting the view)
    fittedHeight = viewHeight * fitHeightRatio
    fittedWidth = viewWidth * fitWidthRatio

    // Height of the rendered content (scaled using matrix)
    val finalHeightScale = fitHeightRatio * contentFitScale
    val finalWidthScale = fitWidthRatio * contentFitScale
    scaledHeight = fittedHeight * contentFitScale
    scaledWidth = fittedWidth * contentFitScale

    // if content already exists: resize without animation
    if (matrixExists) {
      // scale to fit old content
      val scaleRatio = oldScale / max(finalWidthScale, finalHeightScale)

      pivotX = viewWidth * centerRatioX
      pivotY = viewHeight * centerRatioY

      // max(finalWidthScale, finalHeightScale) equals contentFitScale, so scale ends equal to
      // oldScale; a refit keeps the zoom level around the stored centre.
      scale = scale * scaleRatio
      scaledHeight = fittedHeight * scale
      scaledWidth = fittedWidth * scale

      // new current and content scale
      matrix!!.setScale(finalWidthScale * scaleRatio, finalHeightScale * scaleRatio, pivotX, pivotY)
      constrainMatrix()
      post { setTransform(matrix) }
    } else {
      // content does not yet exist: animate transition
      pivotX = viewWidth / 2
      pivotY = viewHeight / 2
      matrix!!.setScale(finalWidthScale, finalHeightScale, pivotX, pivotY)

      // fit content
      lastAnimatedScale = scale
      // Animates from the filling scale down to 1, the fitted size.
      val anim = ValueAnimator.ofFloat(lastAnimatedScale, 1f)
      anim.duration = 750L
      anim.interpolator = LinearOutSlowInInterpolator()
      anim.addUpdateListener {
        val currentValue = it.animatedValue as Float

        // maintain scale: scale outer view by ratio
        applyZoom(currentValue / lastAnimatedScale, pivotX, pivotY)
        constrainMatrix()
        // apply changed scale first
        post { setTransform(matrix) }
        lastAnimatedScale = currentValue
      }
      post { anim.start() }
    }
  }

  init {
    scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
      override fun onScale(detector: ScaleGestureDetector): Boolean {
        // callback for zoom
        val factor = detector.scaleFactor
        applyZoom(factor, detector.focusX, detector.focusY)
        return true
      }
    })
    gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
      var animatedScale = 0f

      override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        tapListener?.execute()
        return true
      }

      // At scale 1 this zooms to fill the view, between 1 and fill it jumps to fill, and otherwise
      // it returns to 1. The step factors multiply to scaleRatio around the tap point, still
      // subject to the cap of 4.
      override fun onDoubleTap(e: MotionEvent): Boolean {
        // callback for animated fit to content on double tap
        val scaleRatio: Float = if (scale == 1f) {
          // Zoom in
          1f / min(fitWidthRatio, fitHeightRatio)
        } else {
          if (scale > 1f && scale < 1f / min(fitWidthRatio, fitHeightRatio)) {
            // toggle to fullscreen for small preview
            1f / min(fitWidthRatio, fitHeightRatio) / scale
          } else {
            // Zoom out
            1f / scale
          }
        }

        val tapX = e.x
        val tapY = e.y

        // start value of the step factor
        animatedScale = 1f

        // animate the step factor from 1 to the target ratio
        val valueAnimator = ValueAnimator.ofFloat(animatedScale, scaleRatio)
        valueAnimator.duration = 750L
        valueAnimator.interpolator = LinearOutSlowInInterpolator()

        // remember last real scale value
        valueAnimator.addUpdateListener { animation ->
          val lastAnimatedScale = animatedScale
          animatedScale = animation.animatedValue as Float
          Log.d("animation", "animatedValue:$animatedScale")

          // zoom around the tapped position
          val stepScaleFactor = animatedScale / lastAnimatedScale
          Log.d("animation", "stepScaleFactor:$stepScaleFactor")
          applyZoom(stepScaleFactor, tapX, tapY)
          constrainMatrix()
          setTransform(matrix)
          Log.d("animation", "currentScale:$scale")
        }
        post { valueAnimator.start() }
        return true
      }

      override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
      ): Boolean {
        // callback for moving the matrix
        matrix!!.postTranslate(-distanceX, -distanceY)
        return true
      }
    })
    attachListeners()
  }
}
