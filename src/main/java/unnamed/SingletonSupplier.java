/*
 * Shared supplier whose createDefault returns DefaultFactory.create().
 */
package unnamed;

import java.util.List;

public final class SingletonSupplier implements Supplier {
	public static final SingletonSupplier INSTANCE = new SingletonSupplier();

	@Override
	public final Object createDefault() {
		// Reading FLAGS initialises ExperimentFlags, if that has not happened yet, before the
		// factory runs.
		List flags = ExperimentFlags.FLAGS;
		return DefaultFactory.create();
	}
}
