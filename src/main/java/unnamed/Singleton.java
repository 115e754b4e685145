/*
 * Creates one shared instance lazily under the class lock; release() clears StaticMapCache but
 * leaves that instance in place.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class Singleton {

    @Nullable
    public static Singleton instance;

    public static synchronized Singleton getInstance() {
        if (instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public static void release() {
        StaticMapCache.clearCache();
    }
}
