/*
 * Shared encoder whose static initializer builds three field descriptors, logEventKey, eventCount
 * and inferenceDurationStats, with tags 1, 2 and 3, and keeps them as public constants. Its a
 * method casts the object to vek and the context to esc.
 */
package unnamed;

import java.io.IOException;

public final class LogEventEncoder implements dsc {
    public static final LogEventEncoder INSTANCE = new LogEventEncoder();

    /**
     * Descriptor of the log event key, tag 1.
     */
    public static final j27 LOG_EVENT_KEY;

    /**
     * Descriptor of the event count, tag 2.
     */
    public static final j27 EVENT_COUNT;

    /**
     * Descriptor of the inference duration stats, tag 3.
     */
    public static final j27 INFERENCE_DURATION_STATS;

    static {
        // Each descriptor follows the same steps: a named j27 builder takes the b() result of a
        // ybj given the tag number, and a() finishes the descriptor.
        j27.b logEventKeyBuilder = j27.a("logEventKey");
        ybj logEventKeyTag = new ybj();
        logEventKeyTag.a(1);
        LOG_EVENT_KEY = logEventKeyBuilder.b(logEventKeyTag.b()).a();
        j27.b eventCountBuilder = j27.a("eventCount");
        ybj eventCountTag = new ybj();
        eventCountTag.a(2);
        EVENT_COUNT = eventCountBuilder.b(eventCountTag.b()).a();
        j27.b inferenceDurationStatsBuilder = j27.a("inferenceDurationStats");
        ybj inferenceDurationStatsTag = new ybj();
        inferenceDurationStatsTag.a(3);
        INFERENCE_DURATION_STATS = inferenceDurationStatsBuilder.b(inferenceDurationStatsTag.b()).a();
    }

    @Override
    public final void a(Object object, Object context) throws IOException {
        vek logEvent = (vek) object;
        esc objectEncoderContext = (esc) context;
        throw null;
    }
}
