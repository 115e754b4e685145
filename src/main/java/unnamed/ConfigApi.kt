package unnamed

import retrofit2.Response
import retrofit2.http.GET

public interface ConfigApi {
    /**
     * Path of the user config endpoint, given through GET.
     */
    @GET(value = "/config/user")
    public suspend fun fetchUserConfig(): Response<UserConfig>
}
