package unnamed

import androidx.annotation.Keep

/**
 * A handle that links a child to its [parent].
 */
@Keep
public interface ChildJob : Disposable {
    /** The parent of this job, if any. */
    public val parent: Job?

    /**
     * Called when the child is cancelled with [cause].
     */
    public fun childCancelled(cause: Throwable): Boolean
}
