/*
 * Strategy that computes a float area for a non-null RectF.
 */
package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public interface RectAreaCalculator {

  float calculateArea(@NonNull RectF rect);
}
