/*
 * Protocol-buffer-style message whose generic operations are chosen in dispatch by the ordinal of
 * a MessageMethod. Those operations cover the initialization flag, message info, a new instance, a
 * builder, the default instance, and a lazily created shared parser. A single default instance is
 * built and registered in the static block. getConfig substitutes ConfigMessage's default for a
 * null field, and getKind translates the stored integer into a kind number.
 */
package unnamed;

public final class ProtoMessage2 extends GeneratedMessageBase implements MessageInterface {

    /**
     * volatile makes the double-checked creation in case 6 publish a fully built parser to other
     * threads.
     */
    private static volatile MessageParser parser;
    private static final ProtoMessage2 DEFAULT_INSTANCE;

    // The zz* fields are looked up by name through the message info built in dispatch().
    private int zza;
    private int zzb;
    private ConfigMessage zzd;
    private int zzf;
    private String zzc = "";
    private String zze = "";

    public static ProtoMessage2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static MessageParser getParser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    public static ProtoMessage2 defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE = new ProtoMessage2();
        GeneratedMessageBase.registerDefaultInstance(ProtoMessage2.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dispatch(MessageMethod method, Object arg1, Object arg2) {
        switch (method.ordinal()) {

            case 0:
                // Returns the memoized flag: 2 until case 1 stores 0 or 1.
                return memoizedIsInitialized;

            case 1:
                // A null arg1 stores 0 and any other value stores 1.
                memoizedIsInitialized = (arg1 == null ? (byte) 0 : (byte) 1);
                return null;

            case 2: {
                Object[] fields = new Object[] {"", "", "", "", "", ""};

                return GeneratedMessageBase.newMessageInfo(
                        DEFAULT_INSTANCE,
                        "",
                        fields
                );
            }

            case 3:
                return new ProtoMessage2();

            case 4:
                return new ProtoMessage2Builder(null);

            case 5:
                return DEFAULT_INSTANCE;

            case 6: {
                // The volatile field is read once into a local, then checked again under the class
                // lock. Concurrent first calls therefore create only one parser.
                MessageParser tmp = parser;
                if (tmp == null) {
                    synchronized (ProtoMessage2.class) {
                        tmp = parser;
                        if (tmp == null) {
                            tmp = new DefaultParser(DEFAULT_INSTANCE);
                            parser = tmp;
                        }
                    }
                }
                return tmp;
            }

            default:
                // throw null raises a NullPointerException for any ordinal above 6.
                throw null;
        }
    }

    public final ConfigMessage getConfig() {
        // Never returns null: an unset config reads as ConfigMessage's default instance.
        return zzd == null
                ? ConfigMessage.getDefaultInstance()
                : zzd;
    }

    // Maps the stored kind 0..3 to 2..5; any other stored value gives 1.
    public final int getKind() {
        int kind;
        switch (zzb) {
            case 0:
                kind = 2;
                break;
            case 1:
                kind = 3;
                break;
            case 2:
                kind = 4;
                break;
            case 3:
                kind = 5;
                break;
            default:
                kind = 0;
        }
        return kind == 0 ? 1 : kind;
    }

    /**
     * Starts at 2, a value case 1 never stores, so the unset state stays distinct from 0 and 1.
     */
    private byte memoizedIsInitialized = (byte) 2;
}
