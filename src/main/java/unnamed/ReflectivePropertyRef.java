/*
 * Base class for references to two-receiver properties; getter lookup is delegated to the
 * reflected object.
 */
package unnamed;

public abstract class ReflectivePropertyRef extends PropertyRef implements BiProperty {
	public ReflectivePropertyRef() {
	}

	public ReflectivePropertyRef(Class owner, String name, String signature, int flags) {
		// NO_RECEIVER leaves the reference unbound, so both receivers arrive as invoke's
		// arguments.
		super(CallableRef.NO_RECEIVER, owner, name, signature, flags);
	}

	@Override
	public ReflectFunction computeReflected() {
		return Reflection.i(this);
	}

	@Override
	public BiProperty.BiPropertyGetter getGetter() {
		return ((BiProperty) getReflected()).getGetter();
	}

	@Override
	public Object invoke(Object p1, Object p2) {
		// Calling the reference as a two-argument function forwards to evaluate.
		return evaluate(p1, p2);
	}
}
