/*
 * Message builder that starts from the default SettingsMessage; the constructor argument is
 * ignored.
 */
package unnamed;

public final class DefaultSettingsProvider extends MessageBuilderBase implements ObservableMarker {

    public DefaultSettingsProvider(BuilderMarker locale) {
        super(SettingsMessage.getDefaultInstance());
    }
}
