/*
 * Single that delivers its source's outcome after a delay on a given Scheduler. Subscribing first
 * hands the downstream observer a SequentialDisposable, then subscribes to the source through a
 * DelayedSubscriber. That SequentialDisposable receives, through replace, first the source's
 * disposable and later the handle of the scheduled task that delivers the result. Success always
 * waits the delay; an error waits it only when delayError is true.
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import io.reactivex.Single;
import io.reactivex.SingleSource;

public final class DelayedObservable<T> extends Single<T> {

    public final SingleSource<? extends T> source;

    public final long delay;

    public final TimeUnit unit;

    public final Scheduler scheduler;

    public final boolean delayError;

    public DelayedObservable(SingleSource<? extends T> source,
                             long delay, TimeUnit unit, Scheduler scheduler, boolean delayError) {
        this.source = source;
        this.delay = delay;
        this.unit = unit;
        this.scheduler = scheduler;
        this.delayError = delayError;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        SequentialDisposable sd = new SequentialDisposable();
        // Called before subscribing to the source, so the downstream holds the
        // SequentialDisposable before any result can arrive.
        observer.onSubscribe(sd);
        source.subscribe(new DelayedSubscriber(sd, observer));
    }

    public final class DelayedSubscriber implements SingleObserver<T> {
        public final SequentialDisposable arbiter;

        public final SingleObserver<? super T> downstream;

        public DelayedSubscriber(SequentialDisposable arbiter, SingleObserver<? super T> observer) {
            this.arbiter = arbiter;
            this.downstream = observer;
        }

        @Override
        public void onSubscribe(Disposable2 d) {
            arbiter.replace(d);
        }

        @Override
        public void onSuccess(final T value) {
            arbiter.replace(scheduler.scheduleDirect(new SuccessTask(value), delay, unit));
        }

        @Override
        public void onError(final Throwable e) {
            // When delayError is false, the error still goes through the scheduler, with a delay
            // of 0.
            arbiter.replace(scheduler.scheduleDirect(new ErrorTask(e), delayError ? delay : 0, unit));
        }

        public final class SuccessTask implements Runnable {
            public final T value;

            public SuccessTask(T value) {
                this.value = value;
            }

            @Override
            public void run() {
                // Runs on whatever thread the scheduler uses, not on the thread that received the
                // value.
                downstream.onSuccess(value);
            }
        }

        public final class ErrorTask implements Runnable {
            public final Throwable e;

            public ErrorTask(Throwable e) {
                this.e = e;
            }

            @Override
            public void run() {
                downstream.onError(e);
            }
        }
    }
}
