/*
 * Picks the MDC adapter once, when the class loads: the provider's adapter if a provider is found,
 * else a no-op adapter after reporting two status messages.
 */
package unnamed;

public class MdcAdapterHolder {
    public static MdcAdapter mdcAdapter;

    static {
        LoggerFactoryProvider provider = LoggerProvider.getProvider();
        if (provider != null) {
            mdcAdapter = provider.getMdcAdapter();
        } else {
            LogStatus.report("Failed to find provider.");
            LogStatus.report("Defaulting to no-operation MDCAdapter implementation.");
            mdcAdapter = new NopMdcAdapter();
        }
    }

    public static MdcAdapter getMdcAdapter() {
        return mdcAdapter;
    }
}
