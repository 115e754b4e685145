package com.bradalia.luna.model.intermediary;

import unnamed.Factory2;
import unnamed.LockRepository;
import unnamed.MembersInjector;
import unnamed.Provider4;
import unnamed.ProviderUtils;

/**
 * Sets UserData.lockRepository from the provider, calling get() once per injected instance.
 */
public final class UserData_MembersInjector implements MembersInjector<UserData> {
  private final Provider4<LockRepository> lockRepositoryProvider;
  
  public UserData_MembersInjector(Provider4<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }
  
  public static MembersInjector<UserData> create(Provider4<LockRepository> lockRepositoryProvider) {
    return new UserData_MembersInjector(lockRepositoryProvider);
  }
  
  /**
   * Factory2 overload; it is adapted to a provider through ProviderUtils.asProvider before use.
   */
  public static MembersInjector<UserData> create(Factory2<LockRepository> lockRepositoryProvider) {
    return new UserData_MembersInjector(ProviderUtils.asProvider(lockRepositoryProvider));
  }
  
  public void injectMembers(UserData instance) {
    injectLockRepository(instance, this.lockRepositoryProvider.get());
  }
  
  public static void injectLockRepository(UserData instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
