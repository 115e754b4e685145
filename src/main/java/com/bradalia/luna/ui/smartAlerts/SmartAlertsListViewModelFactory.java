/*
 * Bridges a delegate to SmartAlertsListViewModel.AssistedFactory: create hands both its string and
 * its CoroutineDispatcher to the delegate's get and returns the list view model it builds. The
 * static create wraps a single new adapter in InstanceFactory.create so injection can supply it as
 * a Provider.
 */
package com.bradalia.luna.ui.smartAlerts;

import unnamed.SmartAlertsListViewModelDelegate;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;
import kotlinx.coroutines.CoroutineDispatcher;

public final class SmartAlertsListViewModelFactory implements SmartAlertsListViewModel.AssistedFactory {
    public final SmartAlertsListViewModelDelegate component;

    public SmartAlertsListViewModelFactory(SmartAlertsListViewModelDelegate component) {
        this.component = component;
    }

    public static Provider<SmartAlertsListViewModel.AssistedFactory> create(SmartAlertsListViewModelDelegate component) {
        return InstanceFactory.create(new SmartAlertsListViewModelFactory(component));
    }

    @Override
    public SmartAlertsListViewModel create(String str, CoroutineDispatcher coroutineDispatcher) {
        return component.get(str, coroutineDispatcher);
    }
}
