/*
 * Shared encoder for d8n objects with an esc context. Its static initializer builds the
 * identifiedLanguages descriptor through an abl tag object, where the log event encoder uses ybj.
 */
package unnamed;

import java.io.IOException;

public final class IdentifiedLanguagesEncoder implements dsc {
    public static final IdentifiedLanguagesEncoder INSTANCE = new IdentifiedLanguagesEncoder();

    // Builds the identifiedLanguages descriptor (tag 1); the result is not kept.
    static {
        j27.b identifiedLanguagesBuilder = j27.a("identifiedLanguages");
        abl identifiedLanguagesTag = new abl();
        identifiedLanguagesTag.a(1);
        identifiedLanguagesBuilder.b(identifiedLanguagesTag.b()).a();
    }

    @Override
    public final void a(Object object, Object context) throws IOException {
        d8n identifiedLanguage = (d8n) object;
        esc objectEncoderContext = (esc) context;
        throw null;
    }
}
