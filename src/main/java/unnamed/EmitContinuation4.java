package unnamed;

import kotlin.coroutines.Continuation;

public final class EmitContinuation4 extends rb4 {
   public Object result;
   public int label;
   public final s2n collector;
   public EmitContinuation4(s2n collector, Continuation completion) {
      super(completion);
      this.collector = collector;
   }
   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      // sign bit marks a resumed call so emit continues from its saved state
      this.label |= Integer.MIN_VALUE;
      // Passing this continuation lets emit suspend and later resume through invokeSuspend.
      return collector.emit(null, this);
   }
}
