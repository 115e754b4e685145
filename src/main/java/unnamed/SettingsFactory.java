/*
 * Creates a DefaultSettings for the given string, using a fixed empty prefix, mode 2 and three
 * true flags.
 */
package unnamed;

public final class SettingsFactory implements SettingsSource {

    public final String prefix = "";
    public final int mode = 2;

    @Override
    public final Settings create(String str) {
        return new DefaultSettings(this.prefix, str, true, this.mode, true, true);
    }
}
