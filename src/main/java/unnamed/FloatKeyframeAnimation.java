/*
 * Keyframe animation over Float values whose interpolator is a FloatInterpolator built from the
 * same keyframe list.
 */
package unnamed;

import java.util.List;

public class FloatKeyframeAnimation extends KeyframeAnimation<Float, Float> {
    public FloatKeyframeAnimation(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }

    @Override
    public Interpolator<Float, Float> createInterpolator() {
        return new FloatInterpolator(this.keyframes);
    }
}
