package unnamed;

import java.util.List;

public final class ExperimentIdSupplier implements Supplier {
    public static final ExperimentIdSupplier INSTANCE = new ExperimentIdSupplier();

    @Override
    public final Object get() {
        // Reading the field makes sure ExperimentFlags is initialized.
        List flags = ExperimentFlags.flags;
        // The count is cast to int and returned boxed as an Integer.
        return (int) CountSource.getCount();
    }
}
