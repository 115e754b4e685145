/*
 * Supplies an empty, immutable list of classes; adding to it throws UnsupportedOperationException.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class EmptyClassListProvider implements EventDao {

    @NonNull
    public static List<Class<?>> emptyClassList() {
        return Collections.emptyList();
    }
}
