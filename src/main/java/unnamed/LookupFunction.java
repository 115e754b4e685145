/*
 * Kotlin one-argument function that passes the stored key and its argument to
 * SignatureDefinitions.define and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class LookupFunction implements Function1 {
    public LookupFunction(String key) {
        this.key = key;
    }

    public final String key;

    @Override
    public Object invoke(Object object) {
        // An argument of any other type fails here with a ClassCastException.
        SignatureRegistry.ClassScope.FunctionBuilder functionBuilder = (SignatureRegistry.ClassScope.FunctionBuilder) object;
        return SignatureDefinitions.define(key, functionBuilder);
    }
}
