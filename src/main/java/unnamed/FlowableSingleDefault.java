/*
 * Reduces an upstream flow to at most one value: the only element, or defaultValue when the flow
 * completes empty. subscribeActual wraps each downstream subscriber in a SingleElementSubscriber.
 * That subscriber requests everything from upstream, holds the first element, fails on a second
 * one and delivers the result on completion. With a null default, an empty flow either fails with
 * NoSuchElementException or simply completes, depending on failOnEmpty.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class FlowableSingleDefault<T> extends UpstreamFlowable<T, T> {
    public final T defaultValue;
    public final boolean failOnEmpty;

    /**
     * done stops any signal after the outcome has been decided, and value holds the single element
     * until completion.
     */
    public static final class SingleElementSubscriber<T> extends ScalarSubscription<T> implements FlowSubscriber<T> {
        public StreamSubscription upstream;
        public boolean done;
        public final T defaultValue;
        public final boolean failOnEmpty;

        public SingleElementSubscriber(StreamSubscriber<? super T> subscriber, T defaultValue, boolean failOnEmpty) {
            super(subscriber);
            this.defaultValue = defaultValue;
            this.failOnEmpty = failOnEmpty;
        }

        @Override
        public final void cancel() {
            // Cancels upstream as well, so no more elements arrive once downstream has cancelled.
            super.cancel();
            this.upstream.cancel();
        }

        @Override
        public final void onComplete() {
            if (!this.done) {
                this.done = true;
                Object obj = this.value;
                this.value = null;
                if (obj == null) {
                    obj = this.defaultValue;
                }
                // For example, an empty flow with default 5 yields 5, and an empty flow with a
                // null default and failOnEmpty true yields NoSuchElementException.
                if (obj != null) {
                    complete((T) obj);
                } else if (this.failOnEmpty) {
                    this.downstream.onError(new NoSuchElementException());
                } else {
                    this.downstream.onComplete();
                }
            }
        }

        @Override
        public final void onError(Throwable error) {
            if (this.done) {
                // An error that arrives after termination cannot go downstream, so it is sent to
                // the global error hook.
                ErrorHooks.onError(error);
                return;
            }
            this.done = true;
            this.downstream.onError(error);
        }

        @Override
        public final void onNext(T t) {
            if (!this.done) {
                // A second element ends the stream: upstream is cancelled and downstream receives
                // an IllegalArgumentException.
                if (this.value != null) {
                    this.done = true;
                    this.upstream.cancel();
                    this.downstream.onError(new IllegalArgumentException("Sequence contains more than one element!"));
                    return;
                }
                this.value = t;
            }
        }

        @Override
        public final void onSubscribe(StreamSubscription subscription) {
            if (SubscriptionChecks.validate(this.upstream, subscription)) {
                this.upstream = subscription;
                this.downstream.onSubscribe(this);
                // Requests Long.MAX_VALUE because the whole sequence must be seen before it is
                // known to hold only one element.
                subscription.request(Long.MAX_VALUE);
            }
        }
    }

    public FlowableSingleDefault(BleConnection<T> source, T defaultValue, boolean failOnEmpty) {
        super(source);
        this.defaultValue = defaultValue;
        this.failOnEmpty = failOnEmpty;
    }

    @Override
    public void subscribeActual(StreamSubscriber<? super T> subscriber) {
        this.source.subscribe(new SingleElementSubscriber<>(subscriber, this.defaultValue, this.failOnEmpty));
    }
}
