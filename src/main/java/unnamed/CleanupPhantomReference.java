/*
 * Phantom reference that runs its cleanup action once, when onClear finds it still in the shared
 * pending set.
 */
package unnamed;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

public final class CleanupPhantomReference extends PhantomReference implements ReferenceCleaner.Cleanable {
	public final Runnable cleanup;
	public final Set pendingSet;

	public CleanupPhantomReference(Object referent, ReferenceQueue queue, Set pending, Runnable cleanupAction, AccessMarker marker) {
		super(referent, queue);
		this.pendingSet = pending;
		this.cleanup = cleanupAction;
	}

	@Override
	public final void onClear() {
		// Set.remove returns true only for the call that actually takes this reference out, so a
		// second onClear, or one after removal elsewhere, does nothing. clear() detaches the
		// referent before the cleanup runs.
		if (!pendingSet.remove(this)) {
			return;
		}
		clear();
		cleanup.run();
	}
}
