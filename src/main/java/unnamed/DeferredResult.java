/*
 * Adapts a ResultSource to a Kotlin Function0; each invoke passes the held source to
 * ResultSource.computeResult.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DeferredResult implements Function0 {
   public final ResultSource source;

   public DeferredResult(ResultSource source) {
      this.source = source;
   }

   @Override
   public Object invoke() {
      return ResultSource.computeResult(this.source);
   }
}
