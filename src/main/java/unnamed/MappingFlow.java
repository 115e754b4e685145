/*
 * Wraps each downstream collector in a MappingCollector and collects the upstream flow into that
 * wrapper.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappingFlow implements Flow2 {
    public final Flow2 upstream;

    public MappingFlow(Flow2 upstream) {
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        MappingCollector mappingCollector = new MappingCollector(collector);
        Object result = upstream.collect(mappingCollector, continuation);
        // The suspension marker is passed through so the caller suspends. Any other upstream
        // result is replaced by Unit.
        if (result == CoroutineUtils2.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
