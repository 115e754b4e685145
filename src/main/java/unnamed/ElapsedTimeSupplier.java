/*
 * A singleton Supplier whose get returns CountSource.getCount() cast to int and boxed as an
 * Integer.
 */
package unnamed;

import java.util.List;

public final class ElapsedTimeSupplier implements Supplier {
    public static final ElapsedTimeSupplier INSTANCE = new ElapsedTimeSupplier();

    @Override
    public final Object get() {
        List list = ExperimentFlags.ALL;
        return (int) CountSource.getCount();
    }
}
