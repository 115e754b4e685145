/*
 * Implements qzc by returning from h the same Feature array given to the constructor, without
 * copying it.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public final class FeatureArrayProvider implements qzc {
    public final Feature[] features;

    public FeatureArrayProvider(Feature[] featureArr) {
        this.features = featureArr;
    }

    @Override
    public final Feature[] h() {
        Feature[] featureArr = rzc.a;
        return this.features;
    }
}
