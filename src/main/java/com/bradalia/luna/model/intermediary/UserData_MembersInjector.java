/*
 * Dagger members injector that fills UserData.lockRepository. injectMembers calls the provider's
 * get() on every injection, so each UserData receives whatever instance the provider supplies at
 * that moment. The static injectLockRepository sets the field directly, and both create overloads
 * end up holding a Dagger Provider.
 */
package com.bradalia.luna.model.intermediary;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;
import unnamed.LockRepository;

public final class UserData_MembersInjector implements MembersInjector<UserData> {
  private final Provider<LockRepository> lockRepositoryProvider;
  
  public UserData_MembersInjector(Provider<LockRepository> lockRepositoryProvider) {
    this.lockRepositoryProvider = lockRepositoryProvider;
  }
  
  public static MembersInjector<UserData> create(Provider<LockRepository> lockRepositoryProvider) {
    return new UserData_MembersInjector(lockRepositoryProvider);
  }
  
  /**
   * javax.inject.Provider overload; it is adapted to a provider through Providers.asDaggerProvider before use.
   */
  public static MembersInjector<UserData> create(javax.inject.Provider<LockRepository> lockRepositoryProvider) {
    return new UserData_MembersInjector(Providers.asDaggerProvider(lockRepositoryProvider));
  }
  
  public void injectMembers(UserData instance) {
    // Runs when AppComponent injects a UserData, which happens at the start of the User
    // constructor.
    injectLockRepository(instance, this.lockRepositoryProvider.get());
  }
  
  public static void injectLockRepository(UserData instance, LockRepository lockRepository) {
    instance.lockRepository = lockRepository;
  }
}
