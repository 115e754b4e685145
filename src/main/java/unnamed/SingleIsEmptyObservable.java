package unnamed;

public final class SingleIsEmptyObservable<T> extends j6g<Boolean>
        implements ho7<Boolean> {
    public final dpb<T> source;

    public SingleIsEmptyObservable(dpb<T> source) {
        this.source = source;
    }

    @Override
    public void k0(n8g<? super Boolean> s) {
        source.c(new IsEmptyObserver<T>(s));
    }

    @Override
    public qnb<Boolean> g() {
        return iye.n(new sob<T>(source));
    }

    public static final class IsEmptyObserver<T> implements yob<T>, pw5 {

        public final n8g<? super Boolean> downstream;

        public pw5 upstream;

        public IsEmptyObserver(n8g<? super Boolean> downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            upstream.dispose();
            upstream = fx5.DISPOSED;
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        @Override
        public void onSubscribe(pw5 d) {
            if (fx5.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onSuccess(T value) {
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
            downstream.onSuccess(Boolean.TRUE);
        }


    }
}
