package unnamed;

import kotlin.jvm.functions.Function1;

public class ClassMapper implements Function1 {

	public static final ClassMapper INSTANCE = new ClassMapper();

	@Override
	public Object invoke(Object value) {
		return cn2.h((Class) value);
	}
	
}
