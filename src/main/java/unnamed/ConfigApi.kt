package unnamed

public interface ConfigApi {
    /**
     * Path of the user config endpoint, given through qo7.
     */
    @qo7(value = "/config/user")
    public suspend fun fetchUserConfig(): jse<UserConfig>
}
