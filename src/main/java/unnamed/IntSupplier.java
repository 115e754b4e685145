/*
 * Singleton Supplier whose get returns CountSource.getCount() cast to int and boxed as an Integer.
 */
package unnamed;

import java.util.List;

public final class IntSupplier implements Supplier {
   public static final IntSupplier INSTANCE = new IntSupplier();

   @Override
   public final Object get() {
      List flag = ExperimentFlags.FLAGS;
      return (int) CountSource.getCount();
   }
}
