package unnamed;

/**
 * Told the shown part of a zoomed video: the content's size, the centre of the view on it and the
 * offsets of its edges, as fractions.
 */
public interface OnZoomChangedListener {
    void onZoomChanged(float videoWidth, float videoHeight, float surfaceWidth, float surfaceHeight,
            float surfaceOffsetX, float surfaceOffsetY);
}
