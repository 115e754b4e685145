/*
 * Keyframe animation over ValueType values; createAnimatable wraps the superclass field a in a new
 * ValueAnimatable on each call.
 */
package unnamed;

import java.util.List;

public class ValueKeyframeAnimation extends KeyframeAnimation<ValueType, ValueType> {
    public ValueKeyframeAnimation(List<Keyframe<ValueType>> list) {
        super(list);
    }

    @Override
    public ValueAnimatable createAnimatable() {
        return new ValueAnimatable(this.a);
    }
}
