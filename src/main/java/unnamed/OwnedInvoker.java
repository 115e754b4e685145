/*
 * Kotlin no-argument function that keeps an owner and an argument and, on each invoke, returns
 * InvokerOwner.invokeWith applied to both.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class OwnedInvoker implements Function0 {
   public final InvokerOwner owner;
   public final InvokerArgument argument;

   public OwnedInvoker(InvokerOwner owner, InvokerArgument argument) {
      this.owner = owner;
      this.argument = argument;
   }

   @Override
   public Object invoke() {
      return InvokerOwner.invokeWith(this.owner, this.argument);
   }
}
