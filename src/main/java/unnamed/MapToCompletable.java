/*
 * Turns a success-or-complete source into one that only completes: a success value is dropped, and
 * both success and completion reach downstream as onComplete, while errors pass through unchanged.
 * MapObserver holds the upstream disposable, hands itself downstream as the disposable, and marks
 * the upstream as disposed on each terminal signal.
 */
package unnamed;

public final class MapToCompletable<T> extends UpstreamMaybe<T, T> {
   public MapToCompletable(RxSource<T> source) {
      super(source);
   }

   @Override
   public void subscribeActual(Observer2<? super T> observer) {
      this.source.subscribe(new MapObserver<>(observer));
   }

   public static final class MapObserver<T> implements Observer2<T>, Disposable2 {
      public final Observer2<? super T> downstream;
      public Disposable2 upstream;

      public MapObserver(Observer2<? super T> downstream) {
         this.downstream = downstream;
      }

      @Override
      public void dispose() {
         // Disposing downstream reaches the source through this call, because onSubscribe handed
         // this observer downstream.
         this.upstream.dispose();
         this.upstream = DisposalHelper.DISPOSED;
      }

      @Override
      public boolean isDisposed() {
         return this.upstream.isDisposed();
      }

      @Override
      public void onComplete() {
         this.upstream = DisposalHelper.DISPOSED;
         this.downstream.onComplete();
      }

      @Override
      public void onError(Throwable error) {
         this.upstream = DisposalHelper.DISPOSED;
         this.downstream.onError(error);
      }

      @Override
      public void onSubscribe(Disposable2 disposable) {
         // Only a valid, first subscription is accepted. On a rejected one, downstream's
         // onSubscribe is not called a second time.
         if (DisposalHelper.validate(this.upstream, disposable)) {
            this.upstream = disposable;
            this.downstream.onSubscribe(this);
         }

      }

      // the value is dropped; only completion is passed downstream
      @Override
      public void onSuccess(T value) {
         // The upstream is released before signalling, as in onComplete and onError.
         this.upstream = DisposalHelper.DISPOSED;
         this.downstream.onComplete();
      }
   }
}
