/*
 * Message holding start, end and elapsed times as longs, exposed through getters. Its base class
 * drives parsing, building and default lookup through dynamicMethod, which picks its work by the
 * ordinal of the MessageMethod passed in. The class-wide default instance is registered with the
 * base class when the class loads.
 */
package unnamed;

public final class TimingRecord extends GeneratedMessageBase implements MessageInterface {
   /**
    * Created before the static block at the end runs, because static initializers run in textual
    * order, so the registration there never sees null.
    */
   private static final TimingRecord DEFAULT_INSTANCE = new TimingRecord();
   private int bitField0_;
   private long elapsedTime_;
   private long endTime_;
   private int flags_;
   private long startTime_;
   /**
    * volatile, so a thread that reads a non-null PARSER also sees the fully built parser published
    * by the thread that created it.
    */
   private static volatile MessageParser PARSER;

   @Override
   public final Object dynamicMethod(MessageMethod method, Object argument, Object extraArgument) {
      // An ordinal without a case, such as 1, reaches the default branch.
      switch(method.ordinal()) {
      case 0:
         return (byte) 1;
      case 2:
         Object[] objects = new Object[]{"", "", "", "", ""};
         return GeneratedMessageBase.buildMessageInfo(DEFAULT_INSTANCE, "", objects);
      case 3:
         // Each call returns a fresh message with every time field at zero.
         TimingRecord record = new TimingRecord();
         return record;
      case 4:
         return new TimingRecordBuilder(null);
      case 5:
         return DEFAULT_INSTANCE;
      case 6:
         MessageParser parser = PARSER;
         if (parser == null) {
            // double-checked lazy creation of the shared parser
            synchronized(TimingRecord.class) {
               parser = PARSER;
               if (parser == null) {
                  // The parser is built around DEFAULT_INSTANCE. Because PARSER is read again
                  // inside the lock, two threads racing here create only one parser.
                  DefaultMessageParser newParser = new DefaultMessageParser(DEFAULT_INSTANCE);
                  PARSER = newParser;
                  parser = newParser;
               }
            }

            return parser;
         }

         return parser;
      default:
         throw null;
      }
   }

   public static TimingRecord getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static TimingRecord defaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Returns 0 when the field was never set, as in DEFAULT_INSTANCE; the other two getters behave
    * the same way.
    */
   public final long getStartTime() {
      return this.startTime_;
   }

   public final long getEndTime() {
      return this.endTime_;
   }

   public final long getElapsedTime() {
      return this.elapsedTime_;
   }

   static {
      GeneratedMessageBase.registerDefault(TimingRecord.class, DEFAULT_INSTANCE);
   }
}
