/*
 * eq1 subclass whose bounds computation runs the parent logic and then empties the rectangle, and
 * whose s override draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class ClearShadowShapeDrawable extends eq1 {
    public ClearShadowShapeDrawable(t0b context, ky9 options) {
        super(context, options);
    }

    @Override
    public void c(RectF bounds, Matrix transformationMatrix, boolean forceIntersection) {
        // The parent call still runs first; only its rectangle result is replaced by a zero-size
        // one at the origin.
        super.c(bounds, transformationMatrix, forceIntersection);
        bounds.set(0.0f, 0.0f, 0.0f, 0.0f);
    }

    @Override
    public void s(Canvas canvas, Matrix transformationMatrix, int shadowElevation) {
    }
}
