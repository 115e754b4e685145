package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

public class SharedInstanceProvider {
   public static DoorbellEventDetailRepository getInstance(@NonNull Context context) {
      ArgumentChecks.checkNotNull(context);
      return DoorbellEventDetailRepository.Companion.create(DoorbellSource.Companion.getInstance(), PerformancePublisher.Companion.getInstance());
   }
}
