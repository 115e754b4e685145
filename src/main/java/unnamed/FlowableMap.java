/*
 * Subscribes to the source with one of two subscribers, chosen by the downstream's type. Each
 * applies the mapper per item, rejects null results, and ends the stream with the mapper's
 * exception if it throws. In fused mode items are pulled through poll, which maps them on demand.
 */
package unnamed;

/**
 * Maps the values of the source publisher one-on-one via a mapper function.
 *
 * @param <T> the source value type
 * @param <U> the result value type
 */
public final class FlowableMap<T, U> extends AbstractFlowable<T, U> {

    public final StringMapper<? super T, ? extends U> mapper;

    public FlowableMap(BleConnection<T> source, StringMapper<? super T, ? extends U> mapper) {
        super(source);
        this.mapper = mapper;
    }

    @Override
    public void subscribeActual(Subscriber<? super U> subscriber) {
        // A conditional downstream gets the conditional subscriber, so tryOnNext can report
        // whether each mapped item was accepted.
        if (subscriber instanceof ConditionalSubscriber) {
            source.subscribe(new MapConditionalSubscriber<T, U>((ConditionalSubscriber<? super U>) subscriber, mapper));
        } else {
            source.subscribe(new MapSubscriber<T, U>(subscriber, mapper));
        }
    }

    public static final class MapSubscriber<T, U> extends BasicFuseableSubscriber<T, U> {

        public final StringMapper<? super T, ? extends U> mapper;

        public MapSubscriber(Subscriber<? super U> actual, StringMapper<? super T, ? extends U> mapper) {
            super(actual);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // in a fused mode the values are taken through poll()
            if (sourceMode != 0) {
                // The null only signals that values are ready, and the downstream then calls poll.
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                // A throwing mapper and a null result both route to fail, which ends the stream
                // with that error and stops further items.
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }

            downstream.onNext(v);
        }

        @Override
        public int requestFusion(int mode) {
            // Delegates fusion to the upstream queue via transitiveFusion, and the returned mode
            // decides whether onNext or poll delivers items.
            return transitiveFusion(mode);
        }

        @Override
        public U poll() throws Exception {
            // A null from the queue means it is empty and is passed on as null, so only real items
            // are mapped.
            T t = qd.poll();
            return t != null ? ObjectHelper.<U>requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }

    }

    public static final class MapConditionalSubscriber<T, U> extends BasicFuseableConditionalSubscriber<T, U> {

        public final StringMapper<? super T, ? extends U> mapper;

        public MapConditionalSubscriber(ConditionalSubscriber<? super U> downstream, StringMapper<? super T, ? extends U> mapper) {
            super(downstream);
            this.mapper = mapper;
        }

        @Override
        public void onNext(T t) {
            if (done) {
                return;
            }

            // in a fused mode the values are taken through poll()
            if (sourceMode != 0) {
                downstream.onNext(null);
                return;
            }

            U v;

            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                return;
            }

            downstream.onNext(v);
        }

        @Override
        public boolean tryOnNext(T t) {
            if (done) {
                return false;
            }

            U v;

            try {
                v = ObjectHelper.requireNonNull(mapper.apply(t), "The mapper function returned a null value.");
            } catch (Throwable ex) {
                fail(ex);
                // Returns true after failing, so the upstream does not treat the item as skipped
                // and request another.
                return true;
            }

            // Passes back the downstream's answer, telling the upstream whether the mapped item
            // was consumed.
            return downstream.tryOnNext(v);
        }

        @Override
        public int requestFusion(int mode) {
            return transitiveFusion(mode);
        }

        @Override
        public U poll() throws Exception {
            T t = qd.poll();
            return t != null ? ObjectHelper.<U>requireNonNull(mapper.apply(t), "The mapper function returned a null value.") : null;
        }

    }

}
