/*
 * Collects one ConnectionResult and one message per key and completes callback once pendingCount
 * reaches zero: through b with an AvailabilityException over all results if any result returned
 * false from L0(), otherwise through c with the message map. pendingCount has no initialiser here,
 * so it must be set to the number of expected onComplete calls before results arrive.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Set;

public final class AvailabilityTracker {

    public final Set getKeys() {
        return this.results.keySet();
    }

    public final void onComplete(tl0 apiKey, ConnectionResult connectionResult, @Nullable String message) {
        ArrayMap resultMap = this.results;
        resultMap.put(apiKey, connectionResult);
        this.messages.put(apiKey, message);
        // A repeated key overwrites its entries but still decrements, and calls after zero never
        // complete the callback again.
        --this.pendingCount;
        if (!connectionResult.L0()) {
            this.hasFailure = true;
        }

        if (this.pendingCount == 0) {
            if (this.hasFailure) {
                resultMap = this.results;
                AvailabilityException exception = new AvailabilityException(resultMap);
                uxg taskSource = this.callback;
                taskSource.b(exception);
            } else {
                uxg taskSource = this.callback;
                ArrayMap messageMap = this.messages;
                taskSource.c(messageMap);
            }
        }
    }

    public uxg callback;
    public ArrayMap results;
    public ArrayMap messages;
    public int pendingCount;
    public boolean hasFailure;
}
