/*
 * A function type taking two AccessToken values and returning nothing.
 */
package unnamed

import com.bradalia.core.api.model.common.AccessToken

fun interface AccessTokenCallback : (AccessToken, AccessToken) -> Unit
