/*
 * Singleton encoder whose static block declares field descriptors for logEventKey, eventCount and
 * inferenceDurationStats with field numbers 1, 2 and 3.
 */
package unnamed;

import java.io.IOException;

public final class InferenceEventEncoder implements dsc {

    public static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();
    public static final j27 logEventKeyDescriptor;
    public static final j27 eventCountDescriptor;
    public static final j27 inferenceDurationStatsDescriptor;

    static {
        j27.b logEventKeyBuilder = j27.a("logEventKey");
        ybj logEventKeyTag = new ybj();
        // Each descriptor is built by naming the field, attaching a ybj given its field number
        // through a, and finishing with a(); the other two repeat this with numbers 2 and 3.
        logEventKeyTag.a(1);
        logEventKeyDescriptor = logEventKeyBuilder.b(logEventKeyTag.b()).a();
        j27.b eventCountBuilder = j27.a("eventCount");
        ybj eventCountTag = new ybj();
        eventCountTag.a(2);
        eventCountDescriptor = eventCountBuilder.b(eventCountTag.b()).a();
        j27.b inferenceDurationStatsBuilder = j27.a("inferenceDurationStats");
        ybj inferenceDurationStatsTag = new ybj();
        inferenceDurationStatsTag.a(3);
        inferenceDurationStatsDescriptor = inferenceDurationStatsBuilder.b(inferenceDurationStatsTag.b()).a();
    }

    @Override
    public final void a(Object obj, Object objectEncoderContext) throws IOException {
        mzj InferenceEvent = (mzj) obj;
        esc encoderContext = (esc) objectEncoderContext;
        // encoding is not supported here and always fails
        throw null;
    }
}
