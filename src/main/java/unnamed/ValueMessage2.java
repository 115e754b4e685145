/*
 * Protocol Buffers lite message holding one int field, value, with field number 1. The lite
 * runtime drives it through dynamicMethod, which creates instances and builders, supplies field
 * metadata and the default instance, and builds the parser on first request. The default instance
 * is registered when the class loads, and builders start from it.
 */
package unnamed;

public final class ValueMessage2 extends
    com.google.protobuf.GeneratedMessageLite<
        ValueMessage2, ValueMessage2.ValueMessageBuilder> implements
    ValueMessage2OrBuilder {
  public static final int VALUE_FIELD_NUMBER = 1;
  private int value_;

  /**
   * 0 unless set.
   */
  public int getValue() {
    return value_;
  }

  public static final class ValueMessageBuilder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          ValueMessage2, ValueMessageBuilder> implements
      ValueMessage2OrBuilder {
    public ValueMessageBuilder() {
      super(DEFAULT_INSTANCE);
    }
  }

  /**
   * GET_MEMOIZED_IS_INITIALIZED always reports 1 and SET_MEMOIZED_IS_INITIALIZED does nothing; any
   * other request throws UnsupportedOperationException.
   */
  @SuppressWarnings({"unchecked", "fallthrough"})
  @java.lang.Override
  public final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ValueMessage2();
      }
      case NEW_BUILDER: {
        return new ValueMessage2.ValueMessageBuilder();
      }
      case BUILD_MESSAGE_INFO: {
          // Field metadata names the Java field that backs the message's one field.
          Object[] objects = new Object[] {
            "value_",
          };
          String info =
              "";
        return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile field: only one parser is created even when
        // threads race, and volatile makes the published parser visible to all of them.
        com.google.protobuf.Parser<ValueMessage2> parser = PARSER;
        if (parser == null) {
          synchronized (ValueMessage2.class) {
            parser = PARSER;
            if (parser == null) {
              PARSER =
                  parser =
                      new DefaultInstanceBasedParser<ValueMessage2>(
                          DEFAULT_INSTANCE);
            }
          }
        }
        return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }


  private static final ValueMessage2 DEFAULT_INSTANCE;
  static {
    // Registered by class so the runtime can find the default instance without calling
    // getDefaultInstance.
    DEFAULT_INSTANCE = new ValueMessage2();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ValueMessage2.class, DEFAULT_INSTANCE);
  }


  public static ValueMessage2 getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ValueMessage2> PARSER;

}
