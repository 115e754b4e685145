package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Utility helper for moving a {@link View} around using
 * {@link View#offsetLeftAndRight(int)} and {@link View#offsetTopAndBottom(int)}.
 * <p>
 * Also the setting of absolute offsets (similar to Left & Top, etc), rather than
 * deltas.
 */
public class ViewOffsetHelper {

    public final View view;

    /**
     * Layout position saved by saveLayoutOffsets; the offsets are absolute values measured from
     * it.
     */
    public int layoutTop;
    public int layoutLeft;
    public int topOffset;
    public int leftOffset;

    /**
     * When a flag is false, the matching setter does nothing and the current offset stays as it
     * is.
     */
    public boolean verticalOffsetEnabled = true;
    public boolean horizontalOffsetEnabled = true;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call this when the view is first laid out with the layout
     * values. This will record the layout's top and left.
     */
    public void saveLayoutOffsets() {
        // applyOffsets measures from these values, so call this after layout and before applying
        // any offsets.
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
    }

    /**
     * Applies the current offsets to the view. This will set the offset
     * values to the actual view, accounting for the layout offset values.
     */
    public void applyOffsets() {
        // Moves the view by the gap between the target offset and the current one. Example:
        // layoutTop 100, current top 110, topOffset 30 moves it by 20, so top becomes 130.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Set the vertical offset amount, as an absolute value from the layout top position. We use
     * our cached layout position here to ensure that we offset from this position, rather than
     * any arbitrary position.
     *
     * @return true if the offset has changed
     */
    public boolean setTopOffset(int offset) {
        // Neither the field nor the view changes when vertical offsets are disabled or the value
        // is the same.
        if (verticalOffsetEnabled && topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    /**
     * Set the horizontal offset amount, as an absolute value from the layout left position. We use
     * our cached layout position here to ensure that we offset from this position, rather than
     * any arbitrary position.
     *
     * @return true if the offset has changed
     */
    public boolean setLeftOffset(int offset) {
        if (horizontalOffsetEnabled && leftOffset != offset) {
            leftOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }

    public int getLayoutTop() {
        return layoutTop;
    }

    public int getTopOffset() {
        return topOffset;
    }

}
