/*
 * Singleton encoder for DetectorOptions objects. Its static block builds named descriptors for
 * detectorOptions, errorCode and durationMs, tagging each through its own ConfigBuilder with 1, 2
 * and 3 in that order.
 */
package unnamed;

import java.io.IOException;

public final class DetectorEncoder implements dsc {
    public static final DetectorEncoder INSTANCE = new DetectorEncoder();

    static {
        j27.b detectorOptionsBuilder = j27.a("detectorOptions");
        ConfigBuilder detectorOptionsConfig = new ConfigBuilder();
        detectorOptionsConfig.setValue(1);
        detectorOptionsBuilder.b(detectorOptionsConfig.build()).a();
        j27.b errorCodeBuilder = j27.a("errorCode");
        ConfigBuilder errorCodeConfig = new ConfigBuilder();
        errorCodeConfig.setValue(2);
        errorCodeBuilder.b(errorCodeConfig.build()).a();
        j27.b durationMsBuilder = j27.a("durationMs");
        ConfigBuilder durationMsConfig = new ConfigBuilder();
        durationMsConfig.setValue(3);
        durationMsBuilder.b(durationMsConfig.build()).a();
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // Both arguments are cast without checks, so any other types raise ClassCastException.
        DetectorOptions detectorOptions = (DetectorOptions) obj;
        esc objectEncoderContext = (esc) obj2;
        throw null;
    }
}
