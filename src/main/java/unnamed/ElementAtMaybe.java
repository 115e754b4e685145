/*
 * Emits the upstream item at a zero-based index through onSuccess, or completes if the upstream
 * ends first, and passes errors through. The subscriber counts items, cancels the upstream once it
 * reaches the index, and ignores later signals.
 */
package unnamed;

/**
 * Consume the upstream and emit the element at index, or complete
 * if the upstream is shorter.
 *
 * @param <T> the value type of the upstream and downstream
 */
public final class ElementAtMaybe<T> extends Single2<T> implements FuseToFlowable<T> {

    public final BleConnection<T> source;

    public final long index;

    public ElementAtMaybe(BleConnection<T> source, long index) {
        this.source = source;
        this.index = index;
    }

    @Override
    public void subscribeActual(Observer2<? super T> observer) {
        source.subscribe(new ElementAtSubscriber<T>(observer, index));
    }

    @Override
    public BleConnection<T> toFlowable() {
        // The flowable form hands the same source and index to FlowableElementAt.
        return RxPlugins.onAssembly(new FlowableElementAt<T>(source, index, null, false));
    }

    public static final class ElementAtSubscriber<T> implements FlowableSubscriber<T>, Disposable2 {

        public final Observer2<? super T> downstream;

        public final long targetIndex;

        public Subscription subscription;

        public long count;

        public boolean done;

        public ElementAtSubscriber(Observer2<? super T> downstream, long index) {
            this.downstream = downstream;
            this.targetIndex = index;
        }

        @Override
        public void dispose() {
            subscription.cancel();
            subscription = SubscriptionHelper.CANCELLED;
        }

        @Override
        public boolean isDisposed() {
            return subscription == SubscriptionHelper.CANCELLED;
        }

        @Override
        public void onSubscribe(Subscription subscription) {
            // Rejects a second subscription so only the first one is used.
            if (SubscriptionHelper.validate(this.subscription, subscription)) {
                this.subscription = subscription;

                // The downstream gets its disposable before any request, so it can dispose before
                // items arrive.
                downstream.onSubscribe(this);

                // The request is unbounded because every item before the index must be seen in
                // order to count it.
                subscription.request(Long.MAX_VALUE);
            }
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }
            long c = count;
            // Example: with index 2 and items a, b, c, the items a and b raise count to 2, so c is
            // emitted and the upstream is cancelled.
            if (c == targetIndex) {
                done = true;
                subscription.cancel();
                subscription = SubscriptionHelper.CANCELLED;
                downstream.onSuccess(t);
                return;
            }
            count = c + 1;
        }

        @Override
        public void onError(Throwable t) {
            if (done) {
                // An error that arrives after success goes to the global handler instead of the
                // finished downstream.
                RxPlugins.onError(t);
                return;
            }
            done = true;
            subscription = SubscriptionHelper.CANCELLED;
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            subscription = SubscriptionHelper.CANCELLED;
            // A success already set done, so a completion that follows it is not forwarded.
            if (!done) {
                done = true;
                downstream.onComplete();
            }
        }
    }
}
