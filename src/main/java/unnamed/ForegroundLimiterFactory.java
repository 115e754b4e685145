/*
 * Builds a limiter config with a limit of 1 under a fixed key and a one-day (86,400,000 ms) time
 * to live.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class ForegroundLimiterFactory {
    public LimiterConfigBuilder createForegroundLimiter() {
        return LimiterConfigBuilder.builder()
                .setLimit(1L)
                .setLimiterKey("APP_FOREGROUND_ONE_PER_DAY_LIMITER_KEY")
                .setTimeToLiveMillis(TimeUnit.DAYS.toMillis(1L))
                .build();
    }
}
