/*
 * Single that, on each subscription, synchronously hands the observer a handle from
 * DisposedHandles.create and then succeeds with the stored value.
 */
package unnamed;

import io.reactivex.Single;

public final class JustSingle<T> extends Single<T> {
   public final T value;

   public JustSingle(T value) {
      this.value = value;
   }

   @Override
   public void subscribeActual(SingleObserver<? super T> observer) {
      observer.onSubscribe(DisposedHandles.create());
      observer.onSuccess(this.value);
   }
}
