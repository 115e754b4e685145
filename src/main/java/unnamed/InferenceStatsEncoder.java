/*
 * Singleton ObjectEncoder for InferenceEventCount values. Its static initialiser describes three
 * fields, logEventKey, eventCount and inferenceDurationStats, paired with tag numbers 1, 2 and 3
 * in that order.
 */
package unnamed;

import java.io.IOException;

public final class InferenceStatsEncoder implements ObjectEncoder {
	public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();

	static {
		// Each block makes a descriptor builder for one field name and attaches a tag annotation
		// built with that field's number.
		FieldDescriptor.Builder logEventKeyAnnotationBuilder = FieldDescriptor.a("logEventKey");
		TagAnnotationBuilder logEventKeyAnnotationInstance = new TagAnnotationBuilder();
		logEventKeyAnnotationInstance.setTag(1);
		logEventKeyAnnotationBuilder.b(logEventKeyAnnotationInstance.build()).a();
		FieldDescriptor.Builder eventCountAnnotationBuilder = FieldDescriptor.a("eventCount");
		TagAnnotationBuilder eventCountAnnotationInstance = new TagAnnotationBuilder();
		eventCountAnnotationInstance.setTag(2);
		eventCountAnnotationBuilder.b(eventCountAnnotationInstance.build()).a();
		FieldDescriptor.Builder inferenceDurationStatsAnnotationBuilder = FieldDescriptor.a("inferenceDurationStats");
		TagAnnotationBuilder inferenceDurationStatsAnnotationInstance = new TagAnnotationBuilder();
		inferenceDurationStatsAnnotationInstance.setTag(3);
		inferenceDurationStatsAnnotationBuilder.b(inferenceDurationStatsAnnotationInstance.build()).a();
	}

	@Override
	public final void encode(Object value, Object context)
		throws IOException {
		// The value must be an InferenceEventCount and the context an ObjectEncoderContext;
		// anything else fails here with ClassCastException.
		InferenceEventCount stats = (InferenceEventCount) value;
		ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
		throw null;
	}
}
