/*
 * A request whose result is the reply's nested "data" bundle, never null, and which is not
 * retryable.
 */
package unnamed;

import android.os.Bundle;

public final class BundleResultRequest extends MessengerRequest<Bundle> {
    public BundleResultRequest(int requestCode, int type, Bundle bundle) {
        super(requestCode, 1, bundle);
    }

    @Override
    public final void handleResult(Bundle bundle) {
        Bundle data = bundle.getBundle("data");
        // A reply without "data" yields Bundle.EMPTY instead of null.
        if (data == null) {
            data = Bundle.EMPTY;
        }
        setResult(data);
    }

    @Override
    public final boolean isRetryable() {
        return false;
    }
}
