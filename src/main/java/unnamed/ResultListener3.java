/*
 * A single-method callback that receives a non-null result holder of any value type.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResultListener3 {
    void onResult(@NonNull ResultHolder<?> result);
}
