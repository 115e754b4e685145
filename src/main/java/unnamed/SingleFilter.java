/*
 * FilterObserver sits between the upstream ValueSource and the downstream Observer2. Each
 * subscription creates its own FilterObserver, which shares the predicate. It hands itself
 * downstream as the Disposable2, so disposing downstream reaches the stored upstream. Errors from
 * upstream pass through unchanged. A predicate that throws is turned into onError after
 * FatalErrors.throwIfFatal sees the throwable.
 */
package unnamed;

/**
 * Filters the success item of the upstream {@link ValueSource} if it
 * happens to match the condition; otherwise completes empty.
 *
 * @param <T> the value type
 */

public final class SingleFilter<T> extends Single2<T> {

    public final ValueSource<T> source;

    public final ThrowingPredicate<? super T> predicate;

    public SingleFilter(ValueSource<T> source, ThrowingPredicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new FilterObserver<T>(observer, predicate));
    }

    public static final class FilterObserver<T> implements ValueObserver<T>, Disposable2 {

        public final Observer2<? super T> downstream;

        public final ThrowingPredicate<? super T> predicate;

        public Disposable2 upstream;

        public FilterObserver(Observer2<? super T> actual, ThrowingPredicate<? super T> predicate) {
            this.downstream = actual;
            this.predicate = predicate;
        }

        @Override
        public void dispose() {
            Disposable2 d = upstream;
            // The DISPOSED marker is stored before the old disposable is disposed, so isDisposed
            // then reports through the marker.
            upstream = DisposalHelper.DISPOSED;
            d.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable2 upstream) {
            // The disposable is stored and this observer handed downstream only when
            // DisposalHelper.validate accepts the new upstream.
            if (DisposalHelper.validate(this.upstream, upstream)) {
                this.upstream = upstream;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T value) {

            boolean b;

            try {
                b = predicate.test(value);
            } catch (Throwable e) {
                // For a throwable that throwIfFatal lets through, onError is signalled, and the
                // return keeps the value from also being emitted.
                FatalErrors.throwIfFatal(e);
                downstream.onError(e);
                return;
            }

            if (b) {
                downstream.onSuccess(value);
            } else {
                // A rejected value ends the stream with onComplete, so the downstream gets neither
                // a value nor an error.
                downstream.onComplete();
            }
        }
    }
}
