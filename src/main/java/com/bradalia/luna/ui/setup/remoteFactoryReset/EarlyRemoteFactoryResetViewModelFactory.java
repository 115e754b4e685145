/*
 * Adapts a delegate into the EarlyRemoteFactoryResetViewModel.Factory interface: create(str)
 * passes the string straight to the delegate's get and returns what it builds. The static create
 * wraps a new adapter with InstanceFactory.a so it can be supplied as a Provider.
 */
package com.bradalia.luna.ui.setup.remoteFactoryReset;

import unnamed.EarlyRemoteFactoryResetViewModelDelegate;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class EarlyRemoteFactoryResetViewModelFactory implements EarlyRemoteFactoryResetViewModel.Factory {
    public final EarlyRemoteFactoryResetViewModelDelegate component;

    public EarlyRemoteFactoryResetViewModelFactory(EarlyRemoteFactoryResetViewModelDelegate component) {
        this.component = component;
    }

    public static Provider<EarlyRemoteFactoryResetViewModel.Factory> create(EarlyRemoteFactoryResetViewModelDelegate component) {
        return InstanceFactory.a(new EarlyRemoteFactoryResetViewModelFactory(component));
    }

    @Override
    public EarlyRemoteFactoryResetViewModel create(String str) {
        return component.get(str);
    }
}
