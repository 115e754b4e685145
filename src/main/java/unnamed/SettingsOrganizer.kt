package unnamed

/**
 * Organizes a list of settings.
 */
public interface SettingsOrganizer {

    /**
     * Returns nothing; any result is left to implementations.
     */
    public fun organize(settings: MutableList<Setting>)

}
