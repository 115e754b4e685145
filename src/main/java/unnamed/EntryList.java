/*
 * Message type with two list fields whose creation and description go through the dispatch method
 * I. The static block creates the shared default instance and registers it with s5l.C, so
 * getDefaultInstance returns that registered object.
 */
package unnamed;

public final class EntryList extends s5l implements mel {
    private static final EntryList DEFAULT_INSTANCE;
    // Field names are read reflectively by the message schema
    private c7l zzd = s5l.s();
    private c7l zze = s5l.s();

    public static EntryList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object I(int i, Object obj, Object obj2) {
        // Dispatches on i minus one: new and default instances, a twm, or schema data built from
        // the default instance and an array naming tpm.class for both fields; unknown codes return
        // null.
        switch (i - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                Object[] objArr = {"", tpm.class, "", tpm.class};
                return s5l.z(DEFAULT_INSTANCE, "", objArr);
            case 3:
                return new EntryList();
            case 4:
                return new twm(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    static {
        EntryList defaultInstance = new EntryList();
        DEFAULT_INSTANCE = defaultInstance;
        s5l.C(EntryList.class, defaultInstance);
    }
}
