/*
 * Injects a DateFormatter into the augustDateFormat field of an Event, taking it from a provider
 * supplied at creation. injectMembers asks the provider for a value on every call, so whether
 * instances are shared depends on that provider. The static injectAugustDateFormat sets the field
 * directly for callers that already hold a formatter.
 */
package com.bradalia.luna.model.utility;

import dagger.MembersInjector;
import dagger.internal.Provider;
import dagger.internal.Providers;
import unnamed.DateFormatter;

public final class Event_MembersInjector implements MembersInjector<Event> {
  private final Provider<DateFormatter> augustDateFormatProvider;

  public Event_MembersInjector(Provider<DateFormatter> augustDateFormatProvider) {
    this.augustDateFormatProvider = augustDateFormatProvider;
  }

  public static MembersInjector<Event> create(
      Provider<DateFormatter> augustDateFormatProvider) {
    return new Event_MembersInjector(augustDateFormatProvider);
  }

  @Override
  public void injectMembers(Event instance) {
    injectAugustDateFormat(instance, augustDateFormatProvider.get());
  }

  public static void injectAugustDateFormat(
      Event instance, DateFormatter augustDateFormat) {
    instance.augustDateFormat = augustDateFormat;
  }

  /**
   * Wraps a javax.inject.Provider as a Provider so both overloads share one constructor.
   */
  public static MembersInjector<Event> create(
      javax.inject.Provider<DateFormatter> augustDateFormatProvider) {
    return new Event_MembersInjector(Providers.asDaggerProvider(augustDateFormatProvider));
  }
}
