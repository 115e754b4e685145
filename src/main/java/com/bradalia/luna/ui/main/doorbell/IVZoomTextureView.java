/*
 * Displays video in a TextureView with pinch zoom, panning, double-tap zoom and single-tap
 * forwarding, all through one Matrix handed to setTransform. setContentSize is called by the
 * renderer subclass on every frame and by the layout listener on every layout change. It derives
 * fit fractions from the content and view aspect ratios and rebuilds the matrix: the first time it
 * animates from the fill scale to the fit scale, and later it keeps the previous zoom and center.
 * Touch events feed both gesture detectors, whose callbacks change the matrix through zoomAt or
 * postTranslate. clampTranslation then pins the content to the view edges and reports the visible
 * center and edge fractions before the matrix is applied.
 */
package com.bradalia.luna.ui.main.doorbell;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import unnamed.OnZoomChangedListener;

public class IVZoomTextureView extends TextureView {

    /**
     * Upper bound for currentScale in zoomAt; since currentScale is measured against the fit
     * scale, 4 means four times the size at which the whole video is visible.
     */
    private static final float MAX_ZOOM_LEVEL = 4.0f;

    /**
     * Lets a caller handle a confirmed single tap; returning true skips the default gesture
     * result.
     */
    public interface OnSingleTapUpListener {
        boolean onSingleTapUp(MotionEvent e);
    }

    /**
     * Buffer for the values of {@link #transformMatrix}.
     */
    private float[] matrixValues = new float[9];

    private OnZoomChangedListener zoomListener;

    /**
     * Zoom relative to the fit scale: 1 shows the whole content and minScale fills the view;
     * zoomAt keeps it between 1 and MAX_ZOOM_LEVEL, while setContentSize assigns it directly.
     */
    private volatile float currentScale = 1.0f;
    /**
     * The scale at which the content fills the view.
     */
    private float minScale;

    /**
     * {@link #baseWidth} multiplied by {@link #currentScale}.
     */
    private float scaledWidth;

    /**
     * {@link #baseHeight} multiplied by {@link #currentScale}.
     */
    private float scaledHeight;

    /**
     * Fit fraction derived from the view and content aspect ratios.
     */
    private float fitScaleX;

    /**
     * Fit fraction derived from the view and content aspect ratios.
     */
    private float fitScaleY;

    /**
     * Null until setContentSize first runs with nonzero sizes; the touch listener does nothing
     * until then.
     */
    private Matrix transformMatrix;

    /**
     * Per-axis scale at the fill level; Matrix.setScale receives scaleY as the x factor and scaleX
     * as the y factor.
     */
    private float scaleX;
    private float scaleY;

    /**
     * Content extents at currentScale 1; baseHeight pairs with viewWidth on the horizontal axis
     * and baseWidth with viewHeight on the vertical axis, and scaledHeight and scaledWidth follow
     * the same pairing.
     */
    private float baseWidth;
    private float baseHeight;

    private float viewWidth;
    private float viewHeight;

    /**
     * Point the matrix scales around: the view center on the first build, the last reported
     * content center on a rebuild, and the anchor of the fit animation.
     */
    private float pivotX;
    private float pivotY;

    /**
     * Fraction of the content under the view center, set by clampTranslation; 0.5 when the
     * translation on that axis is positive.
     */
    private float centerX;
    private float centerY;

    /**
     * Fraction of the content hidden past the left or top edge; 0 when the translation on that
     * axis is positive.
     */
    private float edgeOffsetX;
    private float edgeOffsetY;

    private float contentHeight;
    private float contentWidth;

    @Nullable
    private OnSingleTapUpListener singleTapListener;

    /**
     * Animated value from the previous fit-animation frame, so each update applies only the step
     * ratio.
     */
    private float lastAnimatedScale;

    private final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float userScaleFactor = detector.getScaleFactor();
            // The detector's factor is relative to the previous scale event, so it is applied as
            // an incremental scale about the pinch focus.
            zoomAt(userScaleFactor, detector.getFocusX(), detector.getFocusY());
            return true;
        }
    });

    private final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        private float lastAnimatedValue;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            boolean handled = false;
            if (singleTapListener != null) {
                handled = singleTapListener.onSingleTapUp(e);
            }
            return !handled ? super.onSingleTapConfirmed(e) : handled;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float toScale;

            // Three cases: at fit, zoom to fill; between fit and fill, zoom by the ratio that
            // reaches fill, e.g. currentScale 2 with minScale 3.16 gives 1.58; at or beyond fill,
            // zoom by 1/currentScale back to fit.
            if (currentScale == 1.0f) {
                toScale = Math.min(fitScaleY, fitScaleX);
                toScale = 1.0f / toScale;
            } else if (currentScale > 1.0f && currentScale < (1.0f / Math.min(fitScaleY, fitScaleX))) {
                toScale = 1.0f / Math.min(fitScaleY, fitScaleX);
                toScale = toScale / currentScale;
            } else {
                toScale = currentScale;
                toScale = 1.0f / toScale;
            }

            // Reset before each animation so the first step ratio is measured from the animator's
            // start value of 1.
            lastAnimatedValue = 1.0f;
            ValueAnimator va = ValueAnimator.ofFloat(1.0f, toScale);
            int mDuration = 750;
            va.setDuration(mDuration);
            va.setInterpolator(new LinearOutSlowInInterpolator());
            va.addUpdateListener(animation -> {
                float animatedValue = lastAnimatedValue;
                lastAnimatedValue = (float) animation.getAnimatedValue();
                Log.d("animation", "animatedValue:" + lastAnimatedValue);
                // Ratio to the previous frame's value; the ratios multiply out to toScale, e.g.
                // values 1, 1.2, 1.58 give steps 1.2 and 1.317.
                float stepScaleFactor = lastAnimatedValue / animatedValue;
                Log.d("animation", "stepScaleFactor:" + stepScaleFactor);
                zoomAt(stepScaleFactor, e.getX(), e.getY());
                clampTranslation();
                setTransform(transformMatrix);
                Log.d("animation", "currentScale:" + currentScale);


            });
            post(va::start);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scroll distances are the previous minus the current position, so they are negated;
            // the touch listener clamps the result afterward.
            transformMatrix.postTranslate(-distanceX, -distanceY);
            return true;
        }
    });

    /**
     * Records the new view size and forces a rebuild with the stored content size; setContentSize
     * does nothing while that size is still zero.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
        viewWidth = right - left;
        viewHeight = bottom - top;

        setContentSize(contentWidth, contentHeight, true);
    };

    public IVZoomTextureView(Context context) {
        super(context);
        setupListeners();
    }

    public IVZoomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public IVZoomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        addOnLayoutChangeListener(layoutChangeListener);
        setOnTouchListener((v, event) -> {
            if (transformMatrix == null) {
                return true;
            }

            // Both detectors see every event, and clamping and applying the matrix follow each
            // event whether or not a gesture changed it.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            clampTranslation();
            setTransform(transformMatrix);
            return true;
        });
    }

    public void setOnSingleTapUpListener(@Nullable OnSingleTapUpListener listener) {
        singleTapListener = listener;
    }

    public void setOnZoomChangedListener(OnZoomChangedListener listener) {
        zoomListener = listener;
    }

    /**
     * Receives the content's size and rebuilds the transform when the content or view size is known
     * and has changed.
     *
     * @param width         The source video's width.
     * @param height        The source video's height.
     * @param reCalculation Whether to rebuild even if the content size is unchanged.
     */
    public void setContentSize(float width, float height, boolean reCalculation) {
        // Skips when any content dimension or any view dimension is zero.
        if ((reCalculation || width != contentWidth || height != contentHeight)
                && (height != 0 && width != 0)
                && (viewWidth != 0 && viewHeight != 0)) {
            // An existing matrix means this is a rebuild, which keeps the zoom instead of running
            // the opening animation.
            boolean needResetMatrix = transformMatrix != null;
            transformMatrix = new Matrix();

            contentWidth = width;
            contentHeight = height;

            // Holds view height and width for a moment so scaledHeight / scaledWidth yields the
            // view's width-to-height ratio.
            scaledWidth = viewHeight;
            scaledHeight = viewWidth;

            float viewAspectRatio = scaledHeight / scaledWidth;
            float videoAspectRatio = contentWidth / contentHeight;

            // For a 1080x1920 view and 1920x1080 video, 0.5625 < 1.778, so fitScaleX is 0.316 and
            // fitScaleY is 1, giving minScale 3.16.
            if (viewAspectRatio < videoAspectRatio) {
                fitScaleX = viewAspectRatio / videoAspectRatio;
                fitScaleY = 1.0f;

            } else {
                fitScaleX = 1.0f;
                fitScaleY = videoAspectRatio / viewAspectRatio;
            }

            minScale = 1 / Math.min(fitScaleY, fitScaleX);
            float previousScale = currentScale;
            currentScale = minScale;

            // Derive [baseWidth]/[baseHeight] from [fitScaleX]/[fitScaleY]
            baseWidth = viewHeight * fitScaleX;
            baseHeight = viewWidth * fitScaleY;

            // The smaller fit fraction times minScale is 1 and the other is minScale; in the
            // example scaleX is 1 and scaleY is 3.16, so the x axis is stretched until the video
            // fills the view.
            scaleX = fitScaleX * minScale;
            scaleY = fitScaleY * minScale;

            scaledWidth = baseWidth * minScale;
            scaledHeight = baseHeight * minScale;

            if (needResetMatrix) {
                // Keep the previous zoom level when the transform is rebuilt
                float scaleCompensationFactor = previousScale / Math.max(scaleY, scaleX);

                // Scales around the last reported content center so the same area stays in view
                // after a resize.
                pivotX = viewWidth * centerX;
                pivotY = viewHeight * centerY;
                // max(scaleY, scaleX) equals minScale, so currentScale ends equal to
                // previousScale; e.g. 2 / 3.16 gives a factor of 0.633.
                scaleY = scaleY * scaleCompensationFactor;
                scaleX = scaleX * scaleCompensationFactor;
                currentScale = currentScale * scaleCompensationFactor;

                scaledWidth = baseWidth * currentScale;
                scaledHeight = baseHeight * currentScale;

                transformMatrix.setScale(scaleY, scaleX, pivotX, pivotY);

                clampTranslation();
                post(this::applyMatrix);

            } else {
                pivotX = viewWidth / 2;
                pivotY = viewHeight / 2;

                transformMatrix.setScale(scaleY, scaleX, pivotX, pivotY);
                // Starts at the fill scale and animates down to the fit scale over 750 ms around
                // the view center.
                lastAnimatedScale = currentScale;
                ValueAnimator va = ValueAnimator.ofFloat(lastAnimatedScale, 1.0f);
                int mDuration = 750; //in millis
                va.setDuration(mDuration);
                va.setInterpolator(new LinearOutSlowInInterpolator());
                va.addUpdateListener(this::onZoomAnimationUpdate);
                post(va::start);
            }
        }
    }

    private void onZoomAnimationUpdate(ValueAnimator val) {
        float newScale = (float) val.getAnimatedValue();
        // Step ratio from the previous frame, so the matrix ends at the fit scale; e.g. going from
        // 3.16 to 2.5 applies 0.79.
        float scaleBy = newScale / lastAnimatedScale;
        zoomAt(scaleBy, pivotX, pivotY);
        clampTranslation();
        post(this::applyMatrixDeferred);
        lastAnimatedScale = newScale;
    }

    private void applyMatrix() {
        setTransform(transformMatrix);
    }

    private void applyMatrixDeferred() {
        setTransform(transformMatrix);
    }

    /**
     * Centers the content on an axis where it is smaller than the view and otherwise leaves no gap
     * at either edge, then derives the center and edge fractions from the corrected translation
     * and reports them; it runs after every touch event and animation step.
     */
    private void clampTranslation() {
        transformMatrix.getValues(matrixValues);
        float translateX = matrixValues[Matrix.MTRANS_X];
        float translateY = matrixValues[Matrix.MTRANS_Y];

        // scaledHeight is the horizontal content extent and scaledWidth the vertical one, as set
        // in setContentSize.
        float deltaX = computeTranslationOffset(translateX, viewWidth, scaledHeight);
        float deltaY = computeTranslationOffset(translateY, viewHeight, scaledWidth);

        if (deltaX != 0 || deltaY != 0) {
            transformMatrix.postTranslate(deltaX, deltaY);
        }

        transformMatrix.getValues(matrixValues);
        translateX = matrixValues[Matrix.MTRANS_X];
        translateY = matrixValues[Matrix.MTRANS_Y];

        if (translateX > 0) {
            centerX = 0.5f;
            edgeOffsetX = 0;

        } else {
            // baseHeight / fitScaleY equals viewWidth, so this is the content position under the
            // view center; e.g. extent 3416 and translateX -1168 give centerX 0.5 and edgeOffsetX
            // 0.342.
            centerX = (baseHeight / fitScaleY / 2.0f - translateX) / scaledHeight;
            edgeOffsetX = -translateX / scaledHeight;
        }
        if (translateY > 0) {
            centerY = 0.5f;
            edgeOffsetY = 0;

        } else {
            centerY = (baseWidth / fitScaleX / 2.0f - translateY) / scaledWidth;
            edgeOffsetY = -translateY / scaledWidth;
        }

        notifyZoomChanged();

        Log.d("center", "centerX:" + centerX + ",\t centerY:" + centerY);
    }

    private void notifyZoomChanged() {
        // Reads the field once so the null check and the call use the same listener.
        OnZoomChangedListener listener = zoomListener;
        if (listener != null) {
            listener.onZoomChanged(contentWidth, contentHeight, centerX, centerY, edgeOffsetX, edgeOffsetY);
        }
    }

    /**
     * Compute how to shift the image on the given dimension (Y or X), so as to make
     * it "adhere" to the parent view (as opposed to having the selected area in the middle)
     * That means, we make sure there is no blank space between the image and the end of the parent.
     *
     * @param translate  the current translation of the view.
     * @param viewSize   the size of the view on the relevant dimension (height or width)
     * @param scaledSize the scaled size of the content on the relevant dimension (height or width)
     * @return the offset that should be used for translation
     */
    private float computeTranslationOffset(float translate, float viewSize, float scaledSize) {
        float offSet;
        // For view 1080 and content 3416, translations from -2336 to 0 stay; -2500 yields 164 and
        // 100 yields -100. For view 1920 and content 607, the offset is 656.5 minus the
        // translation.
        if (scaledSize <= viewSize) {
            offSet = (viewSize - scaledSize) / 2 - translate;
        } else {
            if (translate < viewSize - scaledSize) {
                // The translation has moved too far "down"
                offSet = (viewSize - scaledSize) - translate;
            } else if (translate > 0) { // We've shifted too much "up"
                offSet = -translate;
            } else {
                // Do not move
                offSet = 0;
            }
        }
        return offSet;
    }

    /**
     * Multiplies currentScale by the factor, clamps it to 1 through MAX_ZOOM_LEVEL and rewrites
     * the factor to match, e.g. 3.5 times 1.5 becomes 4 with a factor of 1.143; it neither clamps
     * translation nor applies the matrix, so callers do both afterward.
     */
    private void zoomAt(float scaleFactor, float originX, float originY) {
        float previousScale = currentScale;
        currentScale *= scaleFactor;
        if (currentScale > MAX_ZOOM_LEVEL) {
            currentScale = MAX_ZOOM_LEVEL;
            scaleFactor = MAX_ZOOM_LEVEL / previousScale;
        } else if (currentScale < 1.0f) {
            currentScale = 1.0f;
            scaleFactor = 1.0f / previousScale;
        }
        Log.d("tagg", "currentScale:" + currentScale);
        scaledWidth = baseWidth * currentScale;
        scaledHeight = baseHeight * currentScale;
        transformMatrix.postScale(scaleFactor, scaleFactor, originX, originY);
    }

}
