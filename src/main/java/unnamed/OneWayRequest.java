/*
 * Pending request whose reply carries no value: it finishes with null when the response bundle
 * holds true, and fails otherwise.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.zzq;

public final class OneWayRequest extends PendingRequest<Void> {
	public OneWayRequest(int requestId, int type, Bundle data) {
		super(requestId, 2, data);
	}

	@Override
	public final boolean expectsResponse() {
		return true;
	}

	@Override
	public final void handleResult(Bundle result) {
		// A missing key reads as false, so an empty or unrelated bundle fails with a zzq carrying
		// 4 and the message below.
		if (result.getBoolean("", false)) {
			finish(null);
			return;
		}
		fail(new zzq(4, "Invalid response to one way request", null));
	}
}
