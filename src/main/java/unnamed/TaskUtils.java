package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.errorprone.annotations.ResultIgnorabilityUnspecified;
import com.google.android.gms.tasks.Task;

public class TaskUtils {

  /**
   * Complete a task that returns Void
   */
  public static void completeVoid(@NonNull Status status, @NonNull TaskCompletionSource<Void> source) {
    // Void tasks succeed with a null result.
    completeTask(status, null, source);
  }

  /**
   * Complete a task that returns value
   */
   public static <ResultT> void completeTask(
            @NonNull Status status, @Nullable ResultT value, @NonNull TaskCompletionSource<ResultT> source
           ) {

       // A non-success status becomes an exception built from that status, and value is then
       // ignored.
       if (status.isSuccess()) {
          source.setResult(value);
        } else {
          source.setException(ApiExceptionFactory.fromStatus(status));
        }

   }

  /** Map a task that returns boolean as Void */
  @Deprecated
  @NonNull
  public static Task<Void> toVoidTask(@NonNull Task<Boolean> task) {
     return task.h(new BooleanToVoidMapper());
  }

  /**
   * Try to complete a task with the given status and report whether it succeeded
   */
  @ResultIgnorabilityUnspecified
  public static <ResultT> boolean tryCompleteTask(
            @NonNull Status status, @Nullable ResultT value, @NonNull TaskCompletionSource<ResultT> source
           ) {

        // Returns what trySetResult or trySetException reports, so the caller learns whether this
        // call completed the source.
        if (status.isSuccess()) {
              return source.trySetResult(value);
        }

       return source.trySetException(ApiExceptionFactory.fromStatus(status));
   }
}
