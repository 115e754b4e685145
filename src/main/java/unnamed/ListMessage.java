/*
 * Generated-message class holding a list of items, with one shared default instance that is
 * registered with the base class when the class loads. The base class calls handleOperation with
 * an operation enum, and the method dispatches on its ordinal. Ordinal 0 reads the memoized
 * initialization flag and 1 sets it. Ordinal 2 returns the message schema, 3 a new empty message,
 * 4 a builder, 5 the default instance and 6 a parser created on first use.
 */
package unnamed;

import java.util.List;

public final class ListMessage extends GeneratedMessageBase implements MessageInterface {
  private static final ListMessage DEFAULT_INSTANCE;
  private static volatile MessageParser PARSER;
  private byte memoizedIsInitialized = 2;
  private MessageList items = emptyMessageList();

  static {
    ListMessage listMessage = new ListMessage();
    DEFAULT_INSTANCE = listMessage;
    GeneratedMessageBase.registerDefaultInstance(ListMessage.class, listMessage);
  }

  public static MessageParser parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }

  public static ListMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final Object handleOperation(MessageOperation operation, Object object, Object object2) {
    int n = operation.ordinal();
    if (n != 0) {
      if (n != 1) {
        Object result;
        if (n != 2) {
          if (n != 3) {
            if (n != 4) {
              if (n != 5) {
                if (n == 6) {
                  MessageParser parser = PARSER;
                  // Double-checked locking: PARSER is volatile, so the unlocked read sees a fully
                  // built parser, and the recheck inside the lock means only one parser is
                  // created.
                  if (parser == null) {
                    synchronized (ListMessage.class) {
                      parser = PARSER;
                      if (parser == null) {
                        parser = new DefaultInstanceParser(DEFAULT_INSTANCE);
                        PARSER = parser;
                      }
                    }
                  }
                  return parser;
                }
                throw null;
              }
              result = DEFAULT_INSTANCE;
            } else {
              result = new ItemListBuilder(null);
            }
          } else {
            result = new ListMessage();
          }
        } else {
          result = newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", ListMessageItem.class});
        }
        return result;
      } else {
        // Stores 1 when the argument is non-null and 0 otherwise, replacing the initial value of
        // 2.
        this.memoizedIsInitialized = object == null ? (byte)0 : (byte)1;
        return null;
      }
    } else {
      return this.memoizedIsInitialized;
    }
  }

  public static ListMessage getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  public final List getItemsList() {
    return this.items;
  }
}
