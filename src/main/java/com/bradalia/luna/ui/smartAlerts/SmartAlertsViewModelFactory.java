/*
 * Connects a delegate to SmartAlertsViewModel.AssistedFactory: create passes the id and the
 * CoroutineDispatcher through to the delegate's get, which builds the view model. The static
 * create places one new adapter in InstanceFactory.create, yielding a Provider of that factory.
 */
package com.bradalia.luna.ui.smartAlerts;

import unnamed.SmartAlertsViewModelDelegate;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class SmartAlertsViewModelFactory implements SmartAlertsViewModel.AssistedFactory {
    public final SmartAlertsViewModelDelegate component;

    public SmartAlertsViewModelFactory(SmartAlertsViewModelDelegate component) {
        this.component = component;
    }

    public static Provider<SmartAlertsViewModel.AssistedFactory> create(SmartAlertsViewModelDelegate component) {
        return InstanceFactory.create(new SmartAlertsViewModelFactory(component));
    }

    @Override
    public SmartAlertsViewModel create(String id, CoroutineDispatcher coroutineDispatcher) {
        return component.get(id, coroutineDispatcher);
    }
}
