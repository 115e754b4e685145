/*
 * Message type with two int fields and one long field, built and described through the dispatch
 * method I; the static block creates the default instance and registers it with s5l.C.
 */
package unnamed;

public final class ProtocolSettings extends s5l implements mel {
    private static final ProtocolSettings DEFAULT_INSTANCE;
    // Field names are read reflectively by the message schema
    private int zzd;
    private int zze;
    private long zzf;

    public static ProtocolSettings getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object I(int i, Object obj, Object obj2) {
        // Codes map as i minus one: 0 gives byte 1, 2 builds schema data from the default instance
        // with szl.a among its entries, 3 and 5 give new and default instances, 4 a gzl, anything
        // else null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", "", szl.a, ""};
                return s5l.z(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new ProtocolSettings();
            case 4:
                return new gzl(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        ProtocolSettings defaultInstance = new ProtocolSettings();
        DEFAULT_INSTANCE = defaultInstance;
        s5l.C(ProtocolSettings.class, defaultInstance);
    }
}
