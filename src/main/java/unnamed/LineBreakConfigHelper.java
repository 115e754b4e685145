/*
 * Returns a fresh LineBreakConfig.Builder on each call, for building line-break settings.
 */
package unnamed;

import android.graphics.text.LineBreakConfig;

public final class LineBreakConfigHelper {

    public static LineBreakConfig.Builder newBuilder() {
        return new LineBreakConfig.Builder();
    }
}
