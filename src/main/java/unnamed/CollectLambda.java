/*
 * Suspend lambda that takes a FlowCollector and an item. When the item, a ClientHolder, is
 * present, it builds a flow with SubscriptionFlowKt.k and AutomationDiscovery.b(); otherwise it
 * uses FlowKt2.A(). Either way it hands the collector and the flow to FlowKt2.y. invoke makes a
 * fresh instance per call, so the label and the two stored arguments belong to that one run only.
 */
package unnamed;

import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CollectLambda extends SuspendLambda implements TripleArgFunction {
    public int label;
    public Object collector;
    public Object item;

    public CollectLambda(Continuation continuation) {
        // Arity 3: collector, item and continuation.
        super(3, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        FlowCollector collector = (FlowCollector) obj;
        Continuation continuation = (Continuation) obj3;
        CollectLambda collectLambda = new CollectLambda(continuation);
        collectLambda.collector = collector;
        collectLambda.item = obj2;
        return collectLambda.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Flow flow;
        Object coroutineSuspended = CoroutineUtils2.e();
        int currentLabel = this.label;
        ResultWrapper.throwOnFailure(obj);
        if (currentLabel == 0) {
            FlowCollector collector = (FlowCollector) this.collector;
            ClientHolder clientHolder = (ClientHolder) this.item;
            if (clientHolder != null) {
                flow = SubscriptionFlowKt.k(clientHolder, AutomationDiscovery.b(), null, 2, null);
            } else {
                flow = FlowKt2.A();
            }
            // The label is set before the call, so when the lambda is resumed it skips the branch
            // and returns Unit. If FlowKt2.y returns the marker from CoroutineUtils2.e(), that
            // marker is passed straight up.
            this.label = 1;
            if (FlowKt2.y(collector, flow, this) == coroutineSuspended) {
                return coroutineSuspended;
            }
        }
        return Unit.INSTANCE;
    }
}
