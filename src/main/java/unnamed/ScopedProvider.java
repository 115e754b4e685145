/*
 * Memoizing wrapper around a ValueProvider. The first get asks the delegate, stores the result and
 * drops the delegate, and later calls return the stored object. scoped does not wrap a provider
 * that is already a ScopedProvider.
 */
package unnamed;

public final class ScopedProvider<T> implements ValueProvider<T> {
   /**
    * Sentinel for a value not yet computed; because it differs from null, a null result is cached
    * too.
    */
   public static final Object UNINITIALIZED = new Object();
   public volatile ValueProvider<T> delegate;
   public volatile Object instance = UNINITIALIZED;

   public ScopedProvider(ValueProvider<T> delegate) {
      this.delegate = delegate;
   }

   public static <P extends ValueProvider<T>, T> ValueProvider<T> scoped(P provider) {
      ProviderChecks.checkNotNull(provider);
      if (provider instanceof ScopedProvider) {
         return provider;
      }

      return new ScopedProvider<>(provider);
   }

   public static Object checkResult(Object current, Object created) {
      // A recursive get made from inside the delegate on the same thread may already have stored a
      // value. In that case both results must be the same object, or an IllegalStateException is
      // thrown.
      if (current != UNINITIALIZED) {
         if (current != created) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + created + ". This is likely due to a circular dependency.");
         }

         created = current;
      }

      return created;
   }

   @Override
   public T get() {
      Object result = this.instance;
      if (result == UNINITIALIZED) {
         // Double-checked locking: the delegate is asked at most once.
         synchronized (this) {
            result = this.instance;
            if (result == UNINITIALIZED) {
               result = this.delegate.get();
               this.instance = checkResult(this.instance, result);
               // The delegate is no longer needed once a result is stored, so the reference to it
               // is released.
               this.delegate = null;
            }
         }
      }

      return (T) result;
   }
}
