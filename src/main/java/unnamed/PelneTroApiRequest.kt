package unnamed

import com.bradalia.core.api.model.common.AccessToken

/** The API client's request-side callbacks. */
interface PelneTroApiRequest {
    /** Told each access token change as (new token, old token). */
    interface AccessTokenCallback : (AccessToken?, AccessToken?) -> Unit
}
