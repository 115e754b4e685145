/*
 * Continuation holding the suspended state of AutomationConverter.continueCall; when resumed, it
 * calls continueCall again with itself.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public final class SuspendingCallContinuation extends InterceptedContinuation {
	public final AutomationConverter this$0;
	public FeatureConfig firstState;
	public CallState secondState;

	public int label;
	public Object result;

	public SuspendingCallContinuation(AutomationConverter converter, Continuation continuation) {
		super(continuation);
		this.this$0 = converter;
	}

	@Override
	public final Object invokeSuspend(@NotNull Object value) {
		result = value;
		// Sets the top bit of label and keeps its lower bits, after storing the resumed value;
		// continueCall then gets null arguments and this continuation.
		label |= 0x80000000;
		return this$0.continueCall(null, null, this);
	}
}
