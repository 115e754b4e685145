/*
 * Adapts a SourceSingle to a Kotlin one-argument function: invoke casts its argument to
 * SignatureSpec.Builder.Part and returns SingleOperators.apply for the held source, so any other
 * argument type throws ClassCastException.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class SourceInvoker implements Function1 {

    public final SourceSingle source;

    public SourceInvoker(SourceSingle source) {
        this.source = source;
    }

    @Override
    public Object invoke(Object signatureBuilder) {
        return SingleOperators.apply(source, (SignatureSpec.Builder.Part) signatureBuilder);
    }
}
