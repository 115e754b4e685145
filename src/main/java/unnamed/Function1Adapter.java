/*
 * Adapts ItemHost.handleItem to a Kotlin one-argument function for the held owner; invoke casts
 * its argument to HostItem.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public class Function1Adapter implements Function1 {

    public final ItemHost owner;

    public Function1Adapter(ItemHost owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object obj) {
        return ItemHost.handleItem(owner, (HostItem) obj);
    }
}
