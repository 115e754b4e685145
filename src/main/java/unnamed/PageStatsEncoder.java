/*
 * Singleton encoder for PageStats objects. Its static block builds four named descriptors,
 * durationMs, errorCode, options and pageCount, tagged 1 to 4 in that order through ConfigBuilder.
 */
package unnamed;

import java.io.IOException;

public final class PageStatsEncoder implements dsc {
    public static final PageStatsEncoder INSTANCE = new PageStatsEncoder();

    static {
        // Each field gets its own ConfigBuilder, so tag values are not shared between descriptors.
        j27.b durationMsBuilder = j27.a("durationMs");
        ConfigBuilder durationMsConfig = new ConfigBuilder();
        durationMsConfig.setValue(1);
        durationMsBuilder.b(durationMsConfig.build()).a();
        j27.b errorCodeBuilder = j27.a("errorCode");
        ConfigBuilder errorCodeConfig = new ConfigBuilder();
        errorCodeConfig.setValue(2);
        errorCodeBuilder.b(errorCodeConfig.build()).a();
        j27.b optionsBuilder = j27.a("options");
        ConfigBuilder optionsConfig = new ConfigBuilder();
        optionsConfig.setValue(3);
        optionsBuilder.b(optionsConfig.build()).a();
        j27.b pageCountBuilder = j27.a("pageCount");
        ConfigBuilder pageCountConfig = new ConfigBuilder();
        pageCountConfig.setValue(4);
        pageCountBuilder.b(pageCountConfig.build()).a();
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // Both arguments are cast without checks, so any other types raise ClassCastException.
        PageStats pageStats = (PageStats) obj;
        esc objectEncoderContext = (esc) obj2;
        throw null;
    }
}
