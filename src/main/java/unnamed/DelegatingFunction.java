/*
 * Kotlin no-argument function that holds an owner and a key and, on every invoke, calls
 * KeyResolver.Companion.resolve with both; nothing is cached between calls.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DelegatingFunction implements Function0 {
   public final KeyResolver owner;
   public final ClassKey key;

   public DelegatingFunction(KeyResolver owner, ClassKey key) {
      this.owner = owner;
      this.key = key;
   }

   @Override
   public Object invoke() {
      return KeyResolver.Companion.resolve(this.owner, this.key);
   }
}
