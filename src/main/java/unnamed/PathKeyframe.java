/*
 * Copies a point keyframe and, when its start and end points differ, precomputes a curved Path
 * between them using the source keyframe's control points pathCp1 and pathCp2.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.Nullable;
import com.airbnb.lottie.LottieComposition;

public class PathKeyframe extends Keyframe<PointF> {
  public final Keyframe<PointF> keyframe;
  @Nullable public Path path;

  public PathKeyframe(LottieComposition composition, Keyframe<PointF> keyframe) {
    super(
        composition,
        keyframe.startValue,
        keyframe.endValue,
        keyframe.interpolator,
        keyframe.xInterpolator,
        keyframe.yInterpolator,
        keyframe.startFrame,
        keyframe.endFrame);
    this.keyframe = keyframe;
    createPath();
  }

  public void createPath() {
    boolean endIsNullOrEqualToStartPoint =
        endValue == null || (startValue != null && startValue.equals(endValue.x, endValue.y));
    // A missing endpoint or identical points means no movement, so path stays null and getPath
    // returns null.
    if (startValue == null || endValue == null || endIsNullOrEqualToStartPoint) {
      return;
    }
    path = PathUtils.createPath(startValue, endValue, keyframe.pathCp1, keyframe.pathCp2);
  }

  @Nullable
  public Path getPath() {
    return path;
  }
}
