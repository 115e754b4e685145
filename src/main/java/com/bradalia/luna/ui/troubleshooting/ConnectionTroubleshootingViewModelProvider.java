package com.bradalia.luna.ui.troubleshooting;

import unnamed.ConnectionIssue;
import unnamed.ConnectionTroubleshootingViewModelFactory;
import unnamed.ConnectionType;
import unnamed.Provider4;
import unnamed.ProviderFactory;

/**
 * Adapts the factory to the AssistedFactory interface. All three arguments are forwarded
 * unchanged.
 */
public final class ConnectionTroubleshootingViewModelProvider implements ConnectionTroubleshootingViewModel.AssistedFactory {
  public final ConnectionTroubleshootingViewModelFactory delegate;

  public ConnectionTroubleshootingViewModelProvider(ConnectionTroubleshootingViewModelFactory delegate) {
    this.delegate = delegate;
  }

  @Override
  public ConnectionTroubleshootingViewModel create(String lockId, ConnectionIssue issue, ConnectionType type) {
    return delegate.get(lockId, issue, type);
  }

  /**
   * Wraps one new adapter around the given factory.
   */
  public static Provider4<ConnectionTroubleshootingViewModel.AssistedFactory> create(ConnectionTroubleshootingViewModelFactory delegate) {
    return ProviderFactory.of(new ConnectionTroubleshootingViewModelProvider(delegate));
  }
}
