/*
 * Suspend lambda that takes a FlowCollector and a Set of keys. It builds a SourcesFlow from
 * repository.f().l().i(), those keys, config and the sources array, then hands the collector and
 * the flow to FlowKt2.y. The three captured values come from the constructor and are copied into
 * the fresh instance that invoke creates for every call. label, collector and keys belong to that
 * one run only.
 */
package unnamed;

import java.util.Set;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowCollector;

public final class SourcesCollectLambda extends SuspendLambda implements TripleArgFunction {
    public final ComponentList repository;
    public final FactoryWrapper config;
    public final ScheduleEntry[] sources;
    public int label;
    public Object collector;
    public Object keys;

    public SourcesCollectLambda(Continuation continuation, ComponentList componentList, FactoryWrapper factoryWrapper, ScheduleEntry[] scheduleEntryArr) {
        super(3, continuation);
        this.repository = componentList;
        this.config = factoryWrapper;
        this.sources = scheduleEntryArr;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        FlowCollector collector = (FlowCollector) obj;
        Continuation continuation = (Continuation) obj3;
        SourcesCollectLambda sourcesCollectLambda = new SourcesCollectLambda(continuation, this.repository, this.config, this.sources);
        sourcesCollectLambda.collector = collector;
        sourcesCollectLambda.keys = obj2;
        return sourcesCollectLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If FlowKt2.y returns the marker from CoroutineUtils2.e(), that marker is passed up. A
        // later resumption sees label 1 and returns Unit without building a second flow.
        Object coroutineSuspended = CoroutineUtils2.e();
        int currentLabel = this.label;
        ResultWrapper.throwOnFailure(obj);
        if (currentLabel == 0) {
            FlowCollector collector = (FlowCollector) this.collector;
            Set set = (Set) this.keys;
            SourcesFlow sourcesFlow = new SourcesFlow(this.repository.f().l().i(), set, this.config, this.sources);
            this.label = 1;
            if (FlowKt2.y(collector, sourcesFlow, this) == coroutineSuspended) {
                return coroutineSuspended;
            }
        }
        return Unit.INSTANCE;
    }
}
