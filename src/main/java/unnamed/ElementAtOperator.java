/*
 * Passes on only the element at a given zero-based position of an upstream sequence, then
 * completes. subscribeActual wraps each downstream observer in a fresh ElementAtSubscriber, so the
 * position counter belongs to one subscription. If the upstream completes first, the subscriber
 * emits the default value and completes, or completes empty, or fails with NoSuchElementException
 * when there is no default and errorOnEmpty is set.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class ElementAtOperator<T> extends UpstreamObservable<T, T> {

    public final long count;

    public final T defaultValue;

    public final boolean errorOnEmpty;

    public ElementAtOperator(DialogResult<T> source, long count, T defaultValue, boolean errorOnEmpty) {
        super(source);
        this.count = count;
        this.defaultValue = defaultValue;
        this.errorOnEmpty = errorOnEmpty;
    }

    @Override
    public void subscribeActual(EventObserver<? super T> t) {
        source.subscribe(new ElementAtSubscriber<T>(t, count, defaultValue, errorOnEmpty));
    }

    public static final class ElementAtSubscriber<T> implements EventObserver<T>, Disposable2 {
        public final EventObserver<? super T> downstream;
        public final long index;
        public final T defaultValue;
        public final boolean errorOnEmpty;

        public Disposable2 upstream;

        public long seen;

        public boolean done;

        public ElementAtSubscriber(EventObserver<? super T> actual, long index, T defaultValue, boolean errorOnEmpty) {
            this.downstream = actual;
            this.index = index;
            this.defaultValue = defaultValue;
            this.errorOnEmpty = errorOnEmpty;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            if (DisposableHelper.validate(this.upstream, d)) {
                this.upstream = d;

                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            // seen counts the elements passed over; with index 2 and items a, b, c, seen goes from
            // 0 to 1 to 2 and c is emitted.
            long c = seen;
            if (c == index) {
                // done is set and the upstream disposed before emitting, so later upstream signals
                // are ignored and the downstream gets exactly one value and one completion.
                done = true;
                upstream.dispose();
                downstream.onNext(t);
                downstream.onComplete();
            } else {
                seen = c + 1;
            }
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error that arrives after the result was delivered can't go downstream, so it
                // goes to the global error hook instead.
                ErrorHooks.onError(t);
                return;
            }
            done = true;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                T v = defaultValue;
                if (v == null && errorOnEmpty) {
                    downstream.onError(new NoSuchElementException());
                } else {
                    if (v != null) {
                        downstream.onNext(v);
                    }
                    downstream.onComplete();
                }
            }
        }
    }
}
