/*
 * Declares a message type on s5l whose static block creates one shared default instance and
 * registers it with s5l.C before any use.
 */
package unnamed;

@SuppressWarnings({ "javadoc", "unchecked", "notnull" })
public final class ProtoMessage extends s5l<ProtoMessage, pxl>
        implements mel {
    private static final ProtoMessage DEFAULT_INSTANCE;
    private int zzd;
    private int zze;
    private int zzf;
    private int zzh;
    private c7l zzg = s5l.s();

    static {
        ProtoMessage defaultInstance = new ProtoMessage();
        DEFAULT_INSTANCE = defaultInstance;
        s5l.C(ProtoMessage.class, defaultInstance);
    }

    public static ProtoMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object I(int i, Object obj, Object obj2) {
        // Dispatches on i minus 1. An i of 1 gives the byte 1, 3 the s5l.z result built from the
        // default instance, 4 a new message, 5 a new pxl and 6 the shared default; any other value
        // returns null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 2:
                return s5l.z(DEFAULT_INSTANCE, "", new Object[]{"", "", wxl.a, "", "", ""});
            case 3:
                return new ProtoMessage();
            case 4:
                return new pxl(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }
}
