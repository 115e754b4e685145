/*
 * Maps each named help topic to a fixed article key string that getKey returns. The constants are
 * grouped by the comments in the body, and a key can belong to more than one constant.
 */
package unnamed;

public enum SupportArticle {

    /**
     * Declaration order sets the ordinal values, so inserting a constant shifts the ordinals of
     * all constants after it.
     */
    VENUS_WIFI_BLE(""), IFTTT_RECIPES("kb-ifttt-mobile"), MARS_WIFI("")

    , MARS_CHIME_COMPATIBILITY("kb-chime-compatibility"), PHONE_COMPATIBILITY("kb-phones"),

    // Keypad
    KEYPAD_SETUP("kb-keypad-setup"), ANDROID_BLE("kb-BLE-Connection"), DISCONNECT_KEYPAD(
            "kb-disconnect-keypad"),

    // Lock
    LOCK_FIRMWARE_UPDATE("kb-update-lock-firmware"),

    // Troubleshooting
    KEYPAD_TROUBLESHOOTING("kb-keypad-troubleshooting"), MARS_TROUBLESHOOTING(
            "kb-doorbell-cam-troubleshooting"), LOCK_TROUBLESHOOTING("kb-smart-lock-troubleshooting")
    , CONNECT_TROUBLESHOOTING("kb-connect-troubleshooting"), MODULE_TROUBLESHOOTING(
            "kb-module-troubleshooting"),

    // Lights
    MARS_LIGHTS("kb-doorbell-cam-lights"), MARS2_LIGHTS(
            "kb-doorbell-cam-pro-lights"), HYDRA_LIGHTS(
            "kb-view-lights"), AU_SUPPORT_URL("kb-auto-unlock-android"), ZWAVE_SECURITY(
            "kb-zwave-plus-security"),

    SMART_ALERTS("kb-smart-alerts"), ACTIVE_MONITORING(
            "kb-active-monitoring"), SEAMLESS_INFO("kb-remote-connect"), AIRBNB_FAQ(
            ""), PREMIUM_FAQ("")

    // Misc
    , MODULE_NEEDS_KEY("kb-module-communication-error"), NIX_LIGHTS_TROUBLESHOOTING(
            "kb-chime-lights"), HOW_IT_WORKS("how-it-works"), SMART_LOCK_WIFI_TROUBLESHOOT(
            "kb-smart-lock-Wi-Fi-troubleshooting"), SMART_LOCK_WIFI_ERROR(
            "kb-smart-lock-Wi-Fi-error"), REMOTE_FACTORY_RESET(
            "kb-remote-factory-reset"), UNITY_MODULE_REGISTRATION_INSTRUCTIONS_KEY(
            "kb-module-registration-instructions")

    , HANDING_LOCK("kb-handing-lock-failure-troubleshooting"), DOOR_POSITION_SENSOR_TROUBLESHOOTING(
            "kb-smart-lock-troubleshooting")

    // Dot
    , DOT_TROUBLESHOOTING_UNABLE_TO_PAIR(
            "kb-dot-unable-to-pair-troubleshooting"), DOT_TROUBLESHOOTING_DOT_ALREADY_PAIRED(
            "kb-dot-already-paired-troubleshooting")

    // Battery Insight
    , BATTERY_REPLACEMENT_GUIDE("kb-battery-insight-settings-replacement"),
    /**
     * Every key in the battery group starts with kb-battery-.
     */
    BATTERY_9V_EMERGENCY_ACCESS("kb-battery-insight-settings-9v"),
    BATTERY_NOTIFICATIONS_SETTINGS("kb-battery-notifications-learn-more")

    // Integrations
    , AIRBNB_KEYPAD_REQUIREMENTS("august-connect-wifi-bridge")

    ,
    // Product
    PRODUCT_BRIDGE("product-august-connect"), PRODUCT_KEYPAD(
            "product-august-keypad"), NEST(
            "nest"), AIRBNB(""), PRODUCT_SUPPORT("product-support"), PRODUCT_SMART_MODULE(
            "smart-module-faqs"), ENTRY_CODE("entry-code-guide"),

    /**
     * Keys are returned exactly as written, mixed case and trailing characters included; getKey
     * does no reformatting.
     */
    REGIONAL_SUPPORT("regional-support-for-the-august-app-HJi_nnQd3"),

    MERCURY_ENTRY_CODE_HELP("mercury-entry-code-help"),

    ASSURE1_ENTRY_CODE_HELP("assure1-entry-code-help")

    ,
    // Install guides
    INSTALL_UNITY_YALE("install-host-lock-yale"),
    /**
     * Install guide keys come in pairs where a doorsense variant exists: INSTALL_EUROPA uses
     * install-asl3 and INSTALL_EUROPA_DOORSENSE uses install-doorsense-asl3.
     */
    INSTALL_UNITY_EMTEK_KEYPAD("install-host-lock-emtek"),
    INSTALL_UNITY_EMTEK_SANS_KEYPAD("install-host-lock-emtek-no-keypad"),
    INSTALL_UNITY("install-md01"),
    INSTALL_UNITY_DOORSENSE("install-doorsense-md01"),
    INSTALL_EUROPA("install-asl3"),
    INSTALL_EUROPA_DOORSENSE("install-doorsense-asl3"),
    INSTALL_MARS2("install-dbc2"),
    INSTALL_HYDRA("install-dbc3"),
    INSTALL_CALLISTO("install-asl4"),
    INSTALL_CALLISTO_DOORSENSE("install-doorsense-asl4"),
    INSTALL_TITAN("install-asl5"),
    INSTALL_TITAN_DOORSENSE("install-doorsense-asl5"),
    INSTALL_TERRA("install-asl6"),
    INSTALL_TERRA_DOORSENSE("install-doorsense-asl6")

    ,
    // Support
    SUPPORT("support-main"), SUPPORT_SERIAL_QR_CODE(
            "support-serial-qr-code"), SUPPORT_CONTACT(
            "support-contact"), LOST_PHONE("lost-phone"), EULA(
            "end-user-agreement"), PRIVACY_POLICY("privacy-policy"), TERM_OF_SERVICE(
            "term-of-service"), MANAGE_ACCOUNT("account-management"),

    /**
     * The semicolon after this constant ends the list, so new entries go before it.
     */
    STORE_SHOP("store-shop");

    /**
     * Set at construction and never changed. LOCK_TROUBLESHOOTING and
     * DOOR_POSITION_SENSOR_TROUBLESHOOTING both hold kb-smart-lock-troubleshooting, so a key
     * cannot be mapped back to a single constant.
     */
    private final String key;

    /**
     * Enum constructors are implicitly private; each constant above supplies its key here.
     */
    SupportArticle(String key) {
        this.key = key;
    }

    /**
     * Returns the stored key as written; it is non-null for every constant shown, because each one
     * passes a string literal.
     */
    public String getKey() {
        return key;
    }
}
