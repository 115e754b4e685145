/*
 * Kotlin function that casts its argument to Class and returns ClassResolver.resolve for it; any
 * non-Class input throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class ClassMapper implements Function1 {
   public static final ClassMapper INSTANCE = new ClassMapper();

   @Override
   public Object invoke(Object value) {
      return ClassResolver.resolve((Class) value);
   }
}
