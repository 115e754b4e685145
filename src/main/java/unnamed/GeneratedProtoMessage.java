/*
 * Message class whose q method answers n3k's requests by t3k ordinal: a constant byte, schema data
 * built by n3k.H, a new instance, a new zek builder, the shared default instance, or a parser
 * created on first use; the static block registers the default instance with n3k.
 */
package unnamed;

public final class GeneratedProtoMessage extends n3k implements v5k {
  private static final GeneratedProtoMessage DEFAULT_INSTANCE = new GeneratedProtoMessage();
  private l4k extensions = n3k.r();
  /**
   * Volatile so that the double-checked locking in q publishes a fully built parser; the parser is
   * created at most once, under the class lock.
   */
  private static volatile c6k parserCache;
  private p4k unknownFields = n3k.t();

  public static GeneratedProtoMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object q(t3k flags, Object obj, Object obj2) {
    switch (flags.ordinal()) {
      case 0:
        return (byte) 1;
      case 2:
        Object[] fieldsToCheckIsInitialized = new Object[]{"", bfk.class, ""};
        return n3k.H(DEFAULT_INSTANCE, "", fieldsToCheckIsInitialized);
      case 3:
        return new GeneratedProtoMessage();
      case 4:
        return new zek(null);
      case 5:
        return DEFAULT_INSTANCE;
      case 6:
        c6k parser = parserCache;
        if (parser == null) {
          synchronized (GeneratedProtoMessage.class) {
            parser = parserCache;
            if (parser == null) {
              parser = new o3k(DEFAULT_INSTANCE);
              parserCache = parser;
            }
          }
        }
        return parser;
      case 1:
      default:
        throw null;
    }
  }

  static {
    n3k.Q(GeneratedProtoMessage.class, DEFAULT_INSTANCE);
  }
}
