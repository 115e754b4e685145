/*
 * Exposes a delegate as the TestSignalStrengthViewModelFactory interface: createViewModel forwards
 * its string to the delegate's get and returns the resulting view model unchanged. The static
 * create wraps one new adapter in InstanceFactory.create, giving a Provider that hands out that
 * same instance.
 */
package com.bradalia.luna.ui.signalStrength.testConnection;

import unnamed.TestSignalStrengthViewModelDelegate;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class TestSignalStrengthViewModelFactory implements TestSignalStrengthViewModel.TestSignalStrengthViewModelFactory {
    public final TestSignalStrengthViewModelDelegate component;

    public TestSignalStrengthViewModelFactory(TestSignalStrengthViewModelDelegate component) {
        this.component = component;
    }

    public static Provider<TestSignalStrengthViewModel.TestSignalStrengthViewModelFactory> create(TestSignalStrengthViewModelDelegate component) {
        return InstanceFactory.create(new TestSignalStrengthViewModelFactory(component));
    }

    @Override
    public TestSignalStrengthViewModel createViewModel(String str) {
        return component.get(str);
    }
}
