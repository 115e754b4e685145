package com.bradalia.luna.model.utility;

import unnamed.DateFormatter;
import unnamed.Factory2;
import unnamed.MembersInjector;
import unnamed.Provider4;
import unnamed.ProviderUtils;

/**
 * Sets Event's date formatter field from a provider.
 */
public final class Event_MembersInjector implements MembersInjector<Event> {
  private final Provider4<DateFormatter> augustDateFormatProvider;

  public Event_MembersInjector(Provider4<DateFormatter> augustDateFormatProvider) {
    this.augustDateFormatProvider = augustDateFormatProvider;
  }

  public static MembersInjector<Event> create(
      Provider4<DateFormatter> augustDateFormatProvider) {
    return new Event_MembersInjector(augustDateFormatProvider);
  }

  @Override
  public void injectMembers(Event instance) {
    // The provider is queried once per injected instance.
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
  }

  public static void injectAugustDateFormat(
      Event instance, DateFormatter augustDateFormat) {
    instance.augustDateFormat = augustDateFormat;
  }

  /**
   * Wraps a Factory2 as a Provider4 so both overloads share one constructor.
   */
  public static MembersInjector<Event> create(
      Factory2<DateFormatter> augustDateFormatProvider) {
    return new Event_MembersInjector(ProviderUtils.asProvider(augustDateFormatProvider));
  }
}
