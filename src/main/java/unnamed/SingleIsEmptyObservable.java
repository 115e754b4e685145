/*
 * Turns a dpb source into a Single that succeeds with true when the source completes without a
 * value and false when it delivers one; errors pass through unchanged. The observer passes itself
 * downstream as the Disposable. Once any terminal signal arrives it replaces its upstream
 * reference with fx5.DISPOSED. g offers a Maybe built from the same source through sob and iye.n.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

public final class SingleIsEmptyObservable<T> extends Single<Boolean>
        implements ho7<Boolean> {
    public final dpb<T> source;

    public SingleIsEmptyObservable(dpb<T> source) {
        this.source = source;
    }

    @Override
    public void k0(SingleObserver<? super Boolean> s) {
        // Each subscriber gets its own observer, so no state is shared between subscriptions.
        source.c(new IsEmptyObserver<T>(s));
    }

    @Override
    public Maybe<Boolean> g() {
        return iye.n(new sob<T>(source));
    }

    public static final class IsEmptyObserver<T> implements FlowableSubscriber<T>, Disposable {

        public final SingleObserver<? super Boolean> downstream;

        public Disposable upstream;

        public IsEmptyObserver(SingleObserver<? super Boolean> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            // After disposing, the reference is swapped for the DISPOSED marker, so isDisposed
            // then reads from that marker.
            upstream = fx5.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable d) {
            // Only when fx5.validate accepts the new Disposable is it stored and the downstream
            // subscribed.
            if (fx5.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
            // A value means the source was not empty, so the answer is false.
            upstream = fx5.DISPOSED;
            downstream.onSuccess(Boolean.FALSE);
        }

        @Override
        public void onError(Throwable e) {
            upstream = fx5.DISPOSED;
            downstream.onError(e);
        }

        @Override
        public void onComplete() {
            upstream = fx5.DISPOSED;
            // Completion without any value means empty, so the answer is true.
            downstream.onSuccess(Boolean.TRUE);
        }


    }
}
