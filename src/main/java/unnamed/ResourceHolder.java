/*
 * Exposes a single CompletableTask2 as a CancellationToken; reset() calls complete() on that same
 * object.
 */
package unnamed;

import androidx.annotation.NonNull;

public class ResourceHolder {
    public final CompletableTask2 delegate = new CompletableTask2();

    public void reset() {
        delegate.complete();
    }

    @NonNull
    public CancellationToken get() {
        return delegate;
    }
}
