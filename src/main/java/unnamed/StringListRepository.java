package unnamed;

/**
 * Holds a string data source and a provider for string lists.
 */
public final class StringListRepository implements StringListStore {
    public final StringDataSource dataSource;
    public final ModelFactory<OptionalValue<String>> stringsProvider;

    /**
     * Creates this repository
     * @param dataSource the source of the strings
     * @param stringsProvider Provider for a list of strings
     */
    public StringListRepository(
            final StringDataSource dataSource,
            final ModelFactory<OptionalValue<String>> stringsProvider
    ) {
        this.dataSource = dataSource;
        this.stringsProvider = stringsProvider;
    }

    public StringListRepository(
            final StringDataSource dataSource,
            final StartupConfig startupConfig,
            final ProgramSettings programSettings
    ) {
        this(dataSource, new ConfigModelFactory(startupConfig, programSettings, OptionalValue.create()));
    }


}
