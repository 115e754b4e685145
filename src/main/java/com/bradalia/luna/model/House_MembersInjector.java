package com.bradalia.luna.model;

import unnamed.AlarmRepositoryImpl;
import unnamed.DoorbellRepository;
import unnamed.Factory2;
import unnamed.HouseRepository;
import unnamed.LockCapabilitiesRepository;
import unnamed.LockRepository;
import unnamed.Provider4;
import unnamed.ProviderUtils;
import unnamed.esb;

/**
 * Sets the five repository fields on a House when injection runs.
 */
public final class House_MembersInjector implements esb<House> {
  private final Provider4<DoorbellRepository> doorbellRepositoryProvider;

  private final Provider4<HouseRepository> houseRepositoryProvider;

  private final Provider4<LockRepository> lockRepositoryProvider;

  private final Provider4<AlarmRepositoryImpl> alarmRepositoryProvider;

  private final Provider4<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider;

  /**
   * The providers are kept, and each one is asked for a value only at injection time.
   */
  public House_MembersInjector(
      Provider4<DoorbellRepository> doorbellRepositoryProvider, Provider4<HouseRepository> houseRepositoryProvider, Provider4<LockRepository> lockRepositoryProvider, Provider4<AlarmRepositoryImpl> alarmRepositoryProvider, Provider4<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {  
    this.doorbellRepositoryProvider = doorbellRepositoryProvider;
    this.houseRepositoryProvider = houseRepositoryProvider;
    this.lockRepositoryProvider = lockRepositoryProvider;
    this.alarmRepositoryProvider = alarmRepositoryProvider;
    this.lockCapabilitiesRepositoryProvider = lockCapabilitiesRepositoryProvider;
  }

  public static esb<House> create(
      Provider4<DoorbellRepository> doorbellRepositoryProvider, Provider4<HouseRepository> houseRepositoryProvider, Provider4<LockRepository> lockRepositoryProvider, Provider4<AlarmRepositoryImpl> alarmRepositoryProvider, Provider4<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider) {  
      return new House_MembersInjector(doorbellRepositoryProvider, houseRepositoryProvider, lockRepositoryProvider, alarmRepositoryProvider, lockCapabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(House instance) {  
    // Every injection calls get() again, so each House gets whatever the providers return at that
    // moment.
    instance.doorbellRepository = doorbellRepositoryProvider.get();  
    instance.houseRepository = houseRepositoryProvider.get();  
    instance.lockRepository = lockRepositoryProvider.get();  
    instance.alarmRepository = alarmRepositoryProvider.get();  
    instance.lockCapabilitiesRepository = lockCapabilitiesRepositoryProvider.get();  
  }

	/**
	 * Each static helper sets one field and leaves the other fields as they are.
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
 * Overload for factories: each one is wrapped as a provider before the same constructor is used.
 */
public static esb<House> create(Factory2<DoorbellRepository> doorbellRepositoryProvider, Factory2<HouseRepository> houseRepositoryProvider, Factory2<LockRepository> lockRepositoryProvider, Factory2<AlarmRepositoryImpl> alarmRepositoryProvider, Factory2<LockCapabilitiesRepository> lockCapabilitiesRepositoryProvider){
  return new House_MembersInjector(ProviderUtils.asProvider(doorbellRepositoryProvider), ProviderUtils.asProvider(houseRepositoryProvider), ProviderUtils.asProvider(lockRepositoryProvider), ProviderUtils.asProvider(alarmRepositoryProvider), ProviderUtils.asProvider(lockCapabilitiesRepositoryProvider));
}
}
