package unnamed;

import io.reactivex.Flowable;

/**
 * Completes each subscriber at once without emitting anything.
 */
public final class NullDeferred extends Flowable<Object> implements m4f<Object> {

    /** The singleton instance of this class. */
    public static final Flowable<Object> INSTANCE = new NullDeferred();

    @Override
    public void L0(trg<? super Object> observer) {
        vi6.complete(observer);
    }

    @Override
    public Object call() {
        return null;
    }
}
