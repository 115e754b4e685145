/*
 * Chains the array's sources so that only one is subscribed at a time. A coordinator keeps the
 * current source's single success value in a pending slot. It sends that value downstream only
 * while emitted is below requested, then subscribes the next source. The pending slot starts at
 * opc.COMPLETE, so the first drain subscribes sources[0] without emitting anything. An empty
 * completion sets the same marker and simply moves on. After the last source the downstream
 * completes. The inherited atomic counter serialises drain so one thread runs its loop at a time.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.disposables.Disposable;
import org.reactivestreams.Subscription;

/**
 * Subscribes to the sources one after another and emits their success values in order,
 * each one only once downstream has requested it.
 *
 * @param <T> the value type
 */
public final class AmbArrayPublisher<T> extends Flowable<T> {

    public final dpb<? extends T>[] sources;

    public AmbArrayPublisher(dpb<? extends T>[] sources) {
        this.sources = sources;
    }

    @Override
    public void L0(trg<? super T> s) {
        // A fresh coordinator per subscriber, so each subscriber walks the sources from index 0
        // with its own request count.
        AmbCoordinator<T> coordinator = new AmbCoordinator<T>(s, sources);
        // onSubscribe comes before drain so the downstream can request before any source is
        // subscribed; drain then subscribes the first source because pending starts at the
        // completion marker.
        s.onSubscribe(coordinator);
        coordinator.drain();
    }

    /**
     * The inherited integer is drain's work counter: each drain call increments it and only the
     * caller that moved it from 0 runs the loop.
     */
    public static final class AmbCoordinator<T> extends AtomicInteger implements FlowableSubscriber<T>, Subscription {

        public final trg<? super T> downstream;

        public final dpb<? extends T>[] sources;

        /**
         * Running total of downstream demand; drain compares it with emitted to decide whether a
         * pending value may go out.
         */
        public final AtomicLong requested;

        /**
         * Receives each source's Disposable through onSubscribe; cancel disposes it and drain
         * checks it to stop.
         */
        public final qkf disposables;

        /**
         * The current source's last signal: a value, opc.COMPLETE after an empty completion, or
         * null once drain has handled it.
         */
        public final AtomicReference<Object> pending;

        /**
         * Index of the next source to subscribe; only drain changes it.
         */
        public int index;

        /**
         * Count of values sent downstream; only the drain loop writes it.
         */
        public long emitted;

        public AmbCoordinator(trg<? super T> actual, dpb<? extends T>[] sources) {
            this.downstream = actual;
            this.sources = sources;
            this.requested = new AtomicLong();
            this.disposables = new qkf();
            this.pending = new AtomicReference<Object>(opc.COMPLETE);
        }

        @Override
        public void request(long n) {
            // Only amounts accepted by zrg.validate are added to requested, and drain then runs so
            // a value held back for lack of demand can be sent.
            if (zrg.validate(n)) {
                pi1.a(requested, n);

                drain();
            }
        }

        @Override
        public void cancel() {
            // After disposal, drain sees isDisposed, clears pending and returns without emitting
            // or subscribing further.
            disposables.dispose();
        }

        @Override
        public void onSubscribe(Disposable d) {
            disposables.a(d);
        }

        @Override
        public void onSuccess(T t) {
            pending.lazySet(t);
            drain();
        }

        @Override
        public void onError(Throwable t) {
            // Errors go straight downstream without touching pending or index.
            downstream.onError(t);
        }

        @Override
        public void onComplete() {
            // An empty completion stores the marker so drain advances to the next source without
            // emitting.
            pending.lazySet(opc.COMPLETE);
            drain();
        }

        @SuppressWarnings("unchecked")
        public void drain() {
            // Only the call that lifts the counter from 0 enters; later calls just raise it, and
            // the running loop repeats until decrementAndGet reaches 0.
            if (getAndIncrement() == 0) {

                final AtomicReference<Object> pending = this.pending;
                final trg<? super T> downstream = this.downstream;
                final qkf disposables = this.disposables;

                do {
                    if (disposables.isDisposed()) {
                        // Clearing pending drops a value that will no longer be emitted.
                        pending.lazySet(null);
                        return;
                    }

                    Object o = pending.get();
                    if (o != null) {

                        if (o != opc.COMPLETE) {
                            long e = emitted;
                            // wait for more requests before emitting and moving to the next source
                            if (e == requested.get()) {
                                continue;
                            }
                            // With requested 1 and emitted 0 the value goes out and emitted
                            // becomes 1; the next source's value then waits until request raises
                            // requested to 2.
                            emitted = e + 1;
                            pending.lazySet(null);
                            downstream.onNext((T) o);
                        } else {
                            pending.lazySet(null);
                        }

                        // A disposal made during onNext stops the chain here instead of
                        // subscribing another source.
                        if (!disposables.isDisposed()) {
                            int i = index;
                            dpb<? extends T>[] sources = this.sources;
                            // With 2 sources, completion happens on the drain pass after index has
                            // reached 2.
                            if (i == sources.length) {
                                downstream.onComplete();
                                return;
                            } else {
                                index = i + 1;
                                // index is advanced before subscribing because the source may
                                // signal synchronously and re-enter drain, which must then see the
                                // next position.
                                sources[i].c(this);
                            }
                        }
                    }

                } while (decrementAndGet() != 0);
            }
        }
    }
}
