package unnamed;

public enum ConsentType {
    /**
     * Consent type for ad storage.
    */
    AD_STORAGE("ad_storage"),
    /**
     * Consent type for analytic storage.
     */
    ANALYTICS_STORAGE("analytics_storage");

    /**
     * Holds both consent types in declaration order; value is each type's string key.
     */
    public static final ConsentType[] ALL_TYPES = { AD_STORAGE, ANALYTICS_STORAGE };
    public final String value;

    ConsentType(String value) {
        this.value = value;
    }
}
