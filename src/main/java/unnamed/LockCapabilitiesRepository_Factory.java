/*
 * Dagger factory that makes a new LockCapabilitiesRepository on every get() call and holds no
 * providers.
 */
package unnamed;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds the LockCapabilitiesRepository, which needs no collaborators.
 */
public final class LockCapabilitiesRepository_Factory implements Factory<LockCapabilitiesRepository> {
    public LockCapabilitiesRepository_Factory() {
    }

    @Override
    public LockCapabilitiesRepository get() {
        return new LockCapabilitiesRepository();
    }

    /**
     * Returns a new factory on each call, since the factory has no state to share.
     */
    public static LockCapabilitiesRepository_Factory create() {
        return new LockCapabilitiesRepository_Factory();
    }
}
