/*
 * Supplies a composition local for the access-control repository, which defaults to the instance
 * from AppComponent, and composables that turn a user's thumbnail URL into an image painter. A
 * known URL is painted at once. Otherwise, unless the user is flagged unverified, a LaunchedEffect
 * keyed on the user id fetches the user profile. It stores the profile's thumbnail URL in
 * remembered state, and the state write recomposes the caller with a painter.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.foundation.model.UserId

val LocalAccessControlManager = staticCompositionLocalOf<AccessControlRepository2> {
    defaultAccessControlManager()
}

fun defaultAccessControlManager(): AccessControlRepository2 {
    return AppComponent.get().accessControlManager()
}

@Composable
fun getUserThumbnailAsyncImagePainter(user: UserItem): AsyncImagePainter? {
    return getUserThumbnailAsyncImagePainter(
        userId = user.userId,
        imageUrl = user.thumbnailUrl,
        isUnverified = user.isUnverified
    )
}

/** Get the user's thumbnail, requesting the UserProfile if necessary. */
@Composable
fun getUserThumbnailAsyncImagePainter(
    userId: UserId,
    imageUrl: String?,
    isUnverified: Boolean? = null,
    accessControlManager: AccessControlRepository2 = LocalAccessControlManager.current
): AsyncImagePainter? {
    if (imageUrl != null) {
        return rememberAsyncImagePainter(imageUrl)
    }
    // A null isUnverified counts as not unverified, so only an explicit true skips the profile
    // fetch.
    if (isUnverified == true) {
        return null
    }

    // The remembered state outlives recompositions, so the fetched URL survives until the
    // composable leaves the composition.
    val combinedImageUrl = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(userId) {
        val userProfile = accessControlManager.getUserProfile(userId).getOrNull()
        combinedImageUrl.value = userProfile?.thumbnailUrl
    }
    // Returns null until the fetch finishes, and stays null if the lookup fails or the profile has
    // no thumbnail.
    val url = combinedImageUrl.value ?: return null
    return rememberAsyncImagePainter(url)
}
