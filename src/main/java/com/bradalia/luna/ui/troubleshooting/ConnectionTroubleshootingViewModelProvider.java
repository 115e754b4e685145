/*
 * Adapts a ConnectionTroubleshootingViewModelFactory to the view model's AssistedFactory
 * interface. create passes the lock ID, issue and connection type unchanged to the delegate's get.
 * The static create wraps a new adapter in a Provider through ProviderFactory.of.
 */
package com.bradalia.luna.ui.troubleshooting;

import dagger.internal.Provider;
import unnamed.ConnectionIssue;
import unnamed.ConnectionTroubleshootingViewModelFactory;
import unnamed.ConnectionType;
import unnamed.ProviderFactory;

public final class ConnectionTroubleshootingViewModelProvider implements ConnectionTroubleshootingViewModel.AssistedFactory {
  public final ConnectionTroubleshootingViewModelFactory delegate;

  public ConnectionTroubleshootingViewModelProvider(ConnectionTroubleshootingViewModelFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public ConnectionTroubleshootingViewModel create(String lockId, ConnectionIssue issue, ConnectionType type) {
    return delegate.get(lockId, issue, type);
  }

  public static Provider<ConnectionTroubleshootingViewModel.AssistedFactory> create(ConnectionTroubleshootingViewModelFactory delegate) {
    return ProviderFactory.of(new ConnectionTroubleshootingViewModelProvider(delegate));
  }
}
