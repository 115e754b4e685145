/*
 * Holds an int set through the chainable setValue and, on build, wraps it with the fixed default
 * options in a ValueConfig.
 */
package unnamed;

public final class ConfigBuilder2 {

    public final ConfigOptions options;
    public int value;

    public ConfigBuilder2() {
        this.options = ConfigOptions.DEFAULT;
    }

    public final ConfigBuilder2 setValue(int value) {
        this.value = value;
        return this;
    }

    public final BuiltConfig build() {
        return new ValueConfig(value, options);
    }
}
