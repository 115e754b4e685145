/*
 * Fills event builders with the package name, a string from hq3.a, tags built from the system
 * locales, a language tag, a model name and a module version, then hands them to logger.a on the
 * c5b.d() executor. logEvent sends at once, while logThrottledEvent and recordLatency share
 * lastLogTimes, so an event is reported at most once per 30 seconds through those two paths.
 * recordLatency also gathers values per event and key and, when a report is due, turns each key's
 * values into a mean and percentile summary before clearing them.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.gms.dynamite.DynamiteModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Builds ML Kit log events and hands them to the logger, throttling repeated events.
 */
public final class ModelEventLogger {

  @Nullable
  public static zrk languageTags;
  public static final lsk moduleNameMap =
      lsk.d("optional-module-barcode", "com.google.android.gms.vision.barcode");
  public final Map lastLogTimes = new HashMap<>();
  public final Map eventTimings = new HashMap<>();
  public final String packageName;
  public final String appVersion;
  public final d1g modelNameSource;
  public final pen logger;
  public final String modelName;
  public final sxg languageSupplier;
  public final sxg modelNameSupplier;
  public final int dynamiteVersion;

  public ModelEventLogger(
          Context context, d1g modelNameSource, pen logger, String modelName) {
    this.packageName = context.getPackageName();
    this.appVersion = hq3.a(context);
    this.modelNameSource = modelNameSource;
    this.logger = logger;
    ign.a();
    this.modelName = modelName;
    this.languageSupplier = c5b.a().b(() -> c3a.a().b(this.modelName));
    this.modelNameSupplier = c5b.a().b(modelNameSource::a);
    // Only a model name that is a key of moduleNameMap gets a module version from
    // DynamiteModule.c; every other name records -1.
    this.dynamiteVersion = moduleNameMap.containsKey(modelName) ? DynamiteModule.c(context, (String) moduleNameMap.get(modelName)) : -1;
  }

  /**
   * Picks the element at index max(ceil(p / 100 * n) - 1, 0) of an already sorted list; for n = 4,
   * p = 75 gives index 2, p = 50 gives 1, p = 0 gives 0 (the minimum) and p = 100 gives 3 (the
   * maximum).
   */
  @VisibleForTesting
  public static long percentile(List sortedValues, double percentile) {
    return (Long) sortedValues.get(Math.max(((int) Math.ceil(percentile / 100.0d * sortedValues.size())) - 1, 0));
  }

  @NonNull
  public static synchronized zrk getLanguageTags() {
    zrk cachedLanguageTags = ModelEventLogger.languageTags;
    if (cachedLanguageTags != null) {
      return cachedLanguageTags;
    }
    LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
    hrk builder = new hrk();
    for (int i = 0; i < locales.size(); i++) {
      builder.e(hq3.b(locales.get(i)));
    }
    return ModelEventLogger.languageTags = builder.g();
  }

  public final void logEvent(nen builder, t1n event) {
    sendEvent(builder, event, getLanguageTag());
  }

  public final void sendEvent(nen builder, t1n event, String languageTag) {
    c5b.d().execute(() -> {
      // The event is set on the builder before its h() value is read as the event name.
      builder.c(event);
      String eventName = builder.h();
      bcn details = new bcn();
      details.b(packageName);
      details.c(appVersion);
      details.h(getLanguageTags());
      details.g(Boolean.TRUE);
      details.l(eventName);
      details.j(languageTag);
      // Uses the supplier's value when p() reports it, otherwise asks modelNameSource directly.
      details.i(modelNameSupplier.p() ? (String) modelNameSupplier.l() : modelNameSource.a());
      details.d(10);
      details.k(dynamiteVersion);
      builder.b(details);
      logger.a(builder);
    });
  }

  @WorkerThread
  public final void logThrottledEvent(bfn builder, t1n event) {
    long elapsedRealtime = SystemClock.elapsedRealtime();
    if (!isReportDue(event, elapsedRealtime, 30L)) {
      return;
    }
    // The timestamp is stored before sending, so another call for the same event within the window
    // is dropped.
    lastLogTimes.put(event, elapsedRealtime);
    sendEvent(builder.zza(), event, getLanguageTag());
  }

  public final void recordLatency(t1n event, Object key, long value, qbm eventFactory) {
    // Values pile up per event even when no report is due; they are only summarized and cleared
    // once the 30-second window has passed.
    if (!eventTimings.containsKey(event)) {
      eventTimings.put(event, ckk.q());
    }
    ((ltk) eventTimings.get(event)).b(key, value);
    long elapsedRealtime = SystemClock.elapsedRealtime();
    if (!isReportDue(event, elapsedRealtime, 30L)) {
      return;
    }
    lastLogTimes.put(event, elapsedRealtime);
    c5b.d().execute(() -> {
      ltk timings = (ltk) eventTimings.get(event);
      if (timings != null) {
        for (Object timingKey : timings.c()) {
          List values = new ArrayList<>(timings.a(timingKey));
          Collections.sort(values);
          pzm stats = new pzm();
          long sum = 0L;
          for (Long timing : (List<Long>) values) {
            sum += timing;
          }
          // The mean uses integer division, so values 3 and 4 report 3.
          stats.a(sum / values.size());
          stats.c(percentile(values, 100.0d));
          stats.f(percentile(values, 75.0d));
          stats.d(percentile(values, 50.0d));
          stats.b(percentile(values, 25.0d));
          stats.e(percentile(values, 0.0d));
          rzm summary = stats.g();
          sendEvent(eventFactory.a(timingKey, values.size(), summary), event, getLanguageTag());
        }
        // Clearing after sending starts a fresh collection for the next window.
        eventTimings.remove(event);
      }
    });
  }

  @WorkerThread
  public final String getLanguageTag() {
    if (languageSupplier.p()) {
      return (String) languageSupplier.l();
    }
    String modelName = this.modelName;
    return c3a.a().b(modelName);
  }

  @WorkerThread
  public final boolean isReportDue(t1n event, long elapsedTime, long interval) {
    if (lastLogTimes.get(event) == null) {
      return true;
    }
    return elapsedTime - (Long) lastLogTimes.get(event) > TimeUnit.SECONDS.toMillis(30L);
  }
}
