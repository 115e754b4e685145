/*
 * Looks up the full protobuf runtime by reflection once, at class load, and offers helpers for
 * unknown fields and message-type checks. When those classes are absent, GENERATED_MESSAGE_CLASS
 * and FULL_SCHEMA stay null, while LITE_SCHEMA is always an nrl.
 */
package unnamed;

public final class ProtoSchemas {

	public static final Class<?> GENERATED_MESSAGE_CLASS;
	public static final xpl FULL_SCHEMA;
	public static final xpl LITE_SCHEMA;

	static {
		xpl fullSchema = null;
		Class<?> generatedMessageClass = null;
		try {
			generatedMessageClass = Class.forName("com.google.protobuf.GeneratedMessage");
		} catch (Throwable e) {
			// class not available
		}
		GENERATED_MESSAGE_CLASS = generatedMessageClass;
		Class<?> schemaClass = null;
		try {
			schemaClass = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
		} catch (Throwable e) {
			// class not available
		}
		// Any Throwable, including one from the constructor, leaves FULL_SCHEMA null instead of
		// failing class initialization.
		if (schemaClass != null) {
			try {
				fullSchema = (xpl) schemaClass.getConstructor().newInstance();
			} catch (Throwable e) {
				// schema could not be created
			}
		}
		FULL_SCHEMA = fullSchema;
		LITE_SCHEMA = new nrl();
	}

	public static xpl getFullSchema() {
		return FULL_SCHEMA;
	}

	public static xpl getLiteSchema() {

		return LITE_SCHEMA;
	}

	public static Object storeUnknownField(
			Object source, int num, int typeTag, Object data, xpl schema) {
		// Obtained from source only when the caller has none yet; the same object is returned so
		// the caller passes it back on the next call.
		if (data == null) {
			data = schema.a(source);
		}
		schema.d(data, num, typeTag);
		return data;
	}

	public static void mergeUnknownFields(
			xpl schema, Object message, Object merge) {
		Object msgUnknownFields = schema.b(message);
		Object mergeUnknownFields = schema.b(merge);
		Object result = schema.c(msgUnknownFields, mergeUnknownFields);
		schema.f(message, result);
	}

	public static void requireGeneratedMessage(Class<?> messageType) {
		// Passes for t8l subclasses, and for any class when GeneratedMessage is absent: with
		// GENERATED_MESSAGE_CLASS null, even Object.class passes.
		if (!t8l.class.isAssignableFrom(messageType)
				&& GENERATED_MESSAGE_CLASS != null
				&& !GENERATED_MESSAGE_CLASS.isAssignableFrom(messageType)) {
			throw new IllegalArgumentException("Message classes must extend GeneratedMessage or"
					+ " GeneratedMessageLite");
		}
	}

	/** Safe null-equals comparison */
	public static boolean equalsNullable(Object a, Object b) {
		return a == b || a != null && a.equals(b);
	}

}
