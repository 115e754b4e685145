/*
 * Adapts NameHandler to Kotlin's Function1: invoke casts its argument to Name and passes it, with
 * the owner, to the static NameHandler.handle.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class NameHandlerFunction implements Function1 {
    public final NameHandler owner;

    public NameHandlerFunction(NameHandler nameHandler) {
        this.owner = nameHandler;
    }

    @Override
    public Object invoke(Object name) {
        return NameHandler.handle(this.owner, (Name) name);
    }
}
