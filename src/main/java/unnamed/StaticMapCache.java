/*
 * Holds one process-wide raw HashMap, which clearCache empties.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class StaticMapCache {
    public static final Map cache = new HashMap<>();

    public static void clearCache() {
        cache.clear();
    }
}
