/*
 * Resumption object for FlowEmitter.emit. invokeSuspend keeps the resumed value and sets the sign
 * bit of throughCollector, so 1 becomes 0x80000001. It then calls emit again with itself.
 */
package unnamed;

public final class EmitContinuation3 extends ContinuationImpl {
    public Object result;
    public int throughCollector;
    public final FlowEmitter emitter;

    public EmitContinuation3(FlowEmitter flowEmitter, Continuation continuation) {
        super(continuation);
        this.emitter = flowEmitter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.throughCollector |= Integer.MIN_VALUE;
        return this.emitter.emit(null, this);
    }
}
