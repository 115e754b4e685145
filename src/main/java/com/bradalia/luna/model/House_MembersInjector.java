/*
 * Fills the five repository fields of a House from providers. injectMembers takes one value from
 * each provider per call and assigns it, while the static inject methods each set a single field
 * from a value passed in directly. The two create factories build the same injector; the one
 * taking javax.inject providers first wraps each with Providers.asDaggerProvider. House's
 * HouseData constructor reads the doorbell, lock and alarm repositories right after its no-arg
 * constructor runs, so they must be set by then.
 */
package com.bradalia.luna.model;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;
import unnamed.AlarmRepositoryImpl;
import unnamed.DoorbellRepository;
import unnamed.HouseRepository;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;

/**
 * Holds one provider per injected House field, fixed at construction and never reassigned.
 */
public final class House_MembersInjector implements MembersInjector<House> {
  private final Provider<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider<HouseRepository> houseRepositoryProvider;

  private final Provider<LockRepository> lockRepositoryProvider;

  private final Provider<AlarmRepositoryImpl> alarmRepositoryProvider;

  private final Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  /**
   * Only stores the providers and calls none of them, so no repository is fetched until
   * injectMembers runs.
   */
  public House_MembersInjector(
      Provider<DoorbellRepository> doorbellRepositoryProvider, Provider<HouseRepository> houseRepositoryProvider, Provider<LockRepository> lockRepositoryProvider, Provider<AlarmRepositoryImpl> alarmRepositoryProvider, Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {  
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static MembersInjector<House> create(
      Provider<DoorbellRepository> doorbellRepositoryProvider, Provider<HouseRepository> houseRepositoryProvider, Provider<LockRepository> lockRepositoryProvider, Provider<AlarmRepositoryImpl> alarmRepositoryProvider, Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {  
      return new House_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider, alarmRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  /**
   * Calls get on every provider on each call, so each House receives whatever its provider returns
   * at that moment. None of the five assignments reads another field, so their order does not
   * matter.
   */
  @Override
  public void injectMembers(House instance) {  
    instance.doorbellRepository = doorbellRepositoryProvider.get();  
    instance.houseRepository = houseRepositoryProvider.get();  
    instance.lockRepository = lockRepositoryProvider.get();  
    instance.alarmRepository = alarmRepositoryProvider.get();  
    instance.lockCapabilitiesRepository = lockCapabilitiesRepositoryProvider.get();  
  }

	/**
	 * Sets one field and leaves the other four untouched, so a House can be given a single
	 * repository by hand.
	 */
	public static void injectDoorbellRepository(House instance, DoorbellRepository doorbellRepository){
		instance.doorbellRepository = doorbellRepository;
	}

	public static void injectHouseRepository(House instance, HouseRepository houseRepository){
		instance.houseRepository = houseRepository;
	}

	public static void injectLockRepository(House instance, LockRepository lockRepository){
		instance.lockRepository = lockRepository;
	}

	public static void injectAlarmRepository(House instance, AlarmRepositoryImpl alarmRepository){
		instance.alarmRepository = alarmRepository;
	}

	public static void injectLockCapabilitiesRepository(House instance, LockCapabilitiesRepository lockCapabilitiesRepository){
		instance.lockCapabilitiesRepository = lockCapabilitiesRepository;
	}

/**
 * Accepts javax.inject providers and adapts each one, so the same constructor can store them.
 */
public static MembersInjector<House> create(javax.inject.Provider<DoorbellRepository> doorbellRepositoryProvider, javax.inject.Provider<HouseRepository> houseRepositoryProvider, javax.inject.Provider<LockRepository> lockRepositoryProvider, javax.inject.Provider<AlarmRepositoryImpl> alarmRepositoryProvider, javax.inject.Provider<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider){
  return new House_MembersInjector(Providers.asDaggerProvider(doorbellRepositoryProvider), Providers.asDaggerProvider(houseRepositoryProvider), Providers.asDaggerProvider(lockRepositoryProvider), Providers.asDaggerProvider(alarmRepositoryProvider), Providers.asDaggerProvider(lockCapabilitiesRepositoryProvider));
}
}
