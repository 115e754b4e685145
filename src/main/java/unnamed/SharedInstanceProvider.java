/*
 * Returns the DoorbellEventDetailRepository from getOrCreate, built from the shared source and
 * performance publisher. The context must be non-null.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public class SharedInstanceProvider {
   public static DoorbellEventDetailRepository getInstance(@NonNull Context context) {
      dagger.internal.Preconditions.checkNotNull(context);
      return DoorbellEventDetailRepository.Companion.getOrCreate(DoorbellSource.Companion.getInstance(), PerformancePublisher.Companion.getInstance());
   }
}
