/*
 * Singleton encoder for ErrorDetails objects whose static block builds two field descriptors,
 * errorSpace tagged 1 and errorCode tagged 2, and keeps them in public constants.
 */
package unnamed;

import java.io.IOException;

public final class ErrorDetailsEncoder implements dsc {
    public static final ErrorDetailsEncoder INSTANCE = new ErrorDetailsEncoder();
    /**
     * Both descriptors are assigned once in the static block, errorSpace first and errorCode
     * second.
     */
    public static final j27 ERROR_SPACE_DESCRIPTOR;
    public static final j27 ERROR_CODE_DESCRIPTOR;

    static {
        j27.b errorSpaceBuilder = j27.a("errorSpace");
        ConfigBuilder2 errorSpaceConfig = new ConfigBuilder2();
        errorSpaceConfig.setValue(1);
        ERROR_SPACE_DESCRIPTOR = errorSpaceBuilder.b(errorSpaceConfig.build()).a();
        j27.b errorCodeBuilder = j27.a("errorCode");
        ConfigBuilder2 errorCodeConfig = new ConfigBuilder2();
        errorCodeConfig.setValue(2);
        ERROR_CODE_DESCRIPTOR = errorCodeBuilder.b(errorCodeConfig.build()).a();
    }

    @Override
    public final void a(Object obj, Object obj2) throws IOException {
        // Arguments are cast without checks, so any other types raise ClassCastException.
        ErrorDetails errorDetails = (ErrorDetails) obj;
        esc objectEncoderContext = (esc) obj2;
        throw null;
    }
}
