/*
 * Operator that forwards an upstream's values except the first skipCount. Each subscription gets
 * its own SkipObserver with its own countdown, so subscribers skip independently. Completion,
 * errors and disposal pass straight through.
 */
package unnamed;

public final class ObservableSkip<T> extends UpstreamObservable<T, T> {
	public final long skipCount;

	public ObservableSkip(DialogResult<T> source, long count) {
		super(source);
		this.skipCount = count;
	}

	@Override
	public void subscribeActual(ValueObserver<? super T> observer) {
		source.subscribe(new SkipObserver<>(observer, skipCount));
	}

	public static final class SkipObserver<T> implements ValueObserver<T>, Disposable2 {
		public final ValueObserver<? super T> downstream;
		public long remaining;
		public Disposable2 upstream;

		public SkipObserver(ValueObserver<? super T> observer, long count) {
			this.downstream = observer;
			this.remaining = count;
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
		public void onComplete() {
			downstream.onComplete();
		}

		@Override
		public void onError(Throwable error) {
			downstream.onError(error);
		}

		/**
		 * With count 2 and values A, B, C, D: A and B only bring remaining down to 1 and then 0,
		 * and C and D reach downstream. With count 0, every value is forwarded.
		 */
		@Override
		public void onNext(T value) {
			long l = remaining;
			if (l != 0L) {
				remaining = (l - 1L);
				return;
			}
			downstream.onNext(value);
		}

		@Override
		public void onSubscribe(Disposable2 disposable) {
			// Only an upstream that validate accepts is stored. Downstream then gets this observer
			// as its Disposable, so its dispose calls reach the upstream.
			if (DisposableHelper.validate(upstream, disposable)) {
				upstream = disposable;
				downstream.onSubscribe(this);
			}
		}
	}
}
