/*
 * Caches lists of classes keyed by a triple of classes, with every map access done while holding
 * the ArrayMap's own monitor. getCached fills and then hands back one reusable lookup key through
 * an AtomicReference, while putCached always stores a newly built key.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ClassTripleCache {
   public final ArrayMap<ClassTripleKey, List<Class<?>>> cache = new ArrayMap();
   public final AtomicReference<ClassTripleKey> cachedKey = new AtomicReference();

   @Nullable
   public List<Class<?>> getCached(@NonNull Class<?> resultClass, @NonNull Class<?> dataClass, @NonNull Class<?> transcodeClass) {
      // Reuse a single key instance for lookups to avoid allocating one per call.
      ClassTripleKey key = (ClassTripleKey)this.cachedKey.getAndSet((ClassTripleKey)null);
      if (key == null) {
         key = new ClassTripleKey(resultClass, dataClass, transcodeClass);
      } else {
         key.set(resultClass, dataClass, transcodeClass);
      }

      List cached;
      synchronized(this.cache) {
         cached = (List)this.cache.get(key);
      }

      // The key goes back only after the lookup ends, so no other caller mutates it mid-lookup; if
      // two callers return keys, the last one kept wins the slot.
      this.cachedKey.set(key);
      return cached;
   }

   public void putCached(@NonNull Class<?> resultClass, @NonNull Class<?> dataClass, @NonNull Class<?> transcodeClass, @NonNull List<Class<?>> exceptionClasses) {
      synchronized(this.cache) {
         // A fresh key is stored because the borrowed lookup key is reset on every getCached call
         // and would change the stored entry's key.
         this.cache.put(new ClassTripleKey(resultClass, dataClass, transcodeClass), exceptionClasses);
      }
   }
}
