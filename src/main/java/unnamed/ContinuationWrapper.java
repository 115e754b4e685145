package unnamed;

/**
 * Continuation of a suspended {@code emit} call on the wrapped collector.
 */
public final class ContinuationWrapper extends ContinuationImpl {

    public int label;
    public Object result;
    public final FlowCollector2 flowCollector;

	public ContinuationWrapper(
			FlowCollector2 flowcollector,
			Continuation continuation
	) {
		super(continuation);
		this.flowCollector = flowcollector;
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		result = obj;
		this.label |= 0x80000000;
		return this.flowCollector.emit(null, this);
	}
}
