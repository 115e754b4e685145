/*
 * A CompletionToken backed by a ResultTask. Completion state is read from that task. Listeners are
 * wrapped and registered on it with the default executor. complete() finishes it with a null
 * result.
 */
package unnamed;

import androidx.annotation.NonNull;

public final class CompletableTask2 extends CompletionToken {
    public final ResultTask completionSource = new ResultTask<>();

    @Override
    public final boolean isComplete() {
        return this.completionSource.isComplete();
    }

    @Override
    public final CompletionToken addOnCompleteListener(@NonNull CompletionCallback onComplete) {
        CompletionCallbackAdapter listener = new CompletionCallbackAdapter(this, onComplete);
        this.completionSource.addOnCompleteListener(CallbackExecutors.DEFAULT, listener);
        // Returns this, so registrations can be chained.
        return this;
    }

    public final void complete() {
        this.completionSource.setResult(null);
    }
}
