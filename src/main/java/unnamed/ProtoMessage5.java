/*
 * Protobuf-lite style message whose shared default instance is registered with LiteMessage when
 * the class loads; dispatch answers the base class's per-method requests.
 */
package unnamed;

public final class ProtoMessage5 extends LiteMessage implements ObservableMarker {
	private static final ProtoMessage5 DEFAULT_INSTANCE = new ProtoMessage5();
	private NestedMessage firstSubMessage;
	private RepeatedMessages secondSubMessage;
	private RepeatedValues thirdSubMessage;
	private int sizeField;
	private int stateField;

	static {
		// DEFAULT_INSTANCE is declared above this block, and static initialisers run in text
		// order, so it is already built when registered.
		LiteMessage.registerDefaultInstance(ProtoMessage5.class, DEFAULT_INSTANCE);
	}

	public static ProtoMessage5 getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	@Override
	public final Object dispatch(int method, Object argument, Object otherArgument) {
		// By method value: 1 gives byte 1, 3 gives message info built from DEFAULT_INSTANCE, 4 a
		// new empty message, 5 a new ProtoMessage5Builder and 6 the shared default. Method 2 and
		// any other value give null.
		switch (method - 1) {
			case 0:
				return (byte) 1;
			case 2: {
				Object[] objects = {"", "", ValueVerifier.INSTANCE, "", "", ""};
				return LiteMessage.newMessageInfo(DEFAULT_INSTANCE,
						"", objects);
			}
			case 3:
				return new ProtoMessage5();
			case 4:
				return new ProtoMessage5Builder(null);
			case 5:
				return DEFAULT_INSTANCE;
		}
		return null;
	}
}
