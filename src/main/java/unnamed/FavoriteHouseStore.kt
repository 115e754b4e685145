package unnamed

import android.content.Context
import com.bradalia.luna.Luna

/**
 * The house and lock the user used last, which the app opens on start (LandingPage): kept in the
 * app's shared preferences and cleared on sign-out.
 */
object FavoriteHouseStore {
    private const val PREFERENCES = "favorite_house"
    private const val HOUSE_ID = "favorite_house_id"
    private const val LOCK_ID = "favorite_lock_id"

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @JvmStatic
    fun getFavoriteHouseId(context: Context): String? = preferences(context).getString(HOUSE_ID, null)

    @JvmStatic
    fun getHouseId(context: Context): String? = getFavoriteHouseId(context)

    @JvmStatic
    fun getFavoriteLockId(context: Context): String? = preferences(context).getString(LOCK_ID, null)

    @JvmStatic
    fun getLockId(context: Context): String? = getFavoriteLockId(context)

    @JvmStatic
    fun setFavoriteHouseId(context: Context, houseId: String?) = preferences(context).edit().putString(HOUSE_ID, houseId).apply()

    @JvmStatic
    fun setFavoriteHouse(context: Context, houseId: String?) = setFavoriteHouseId(context, houseId)

    /** A lock of [houseId] was used: its house becomes the favorite. */
    @JvmStatic
    fun markHouseUsed(context: Context, houseId: String?) = setFavoriteHouseId(context, houseId)

    @JvmStatic
    fun setFavoriteLockId(context: Context, lockId: String?) = preferences(context).edit().putString(LOCK_ID, lockId).apply()

    /** The user operated [lockId] (from the lock screen). */
    @JvmStatic
    fun recordLockOperation(context: Context, lockId: String?) = setFavoriteLockId(context, lockId)

    /** [lockId] was operated without the lock screen (auto-unlock). */
    @JvmStatic
    fun refreshForLock(context: Context, lockId: String?) = setFavoriteLockId(context, lockId)

    /** The lock screen shows [lockId]. */
    @JvmStatic
    fun setLastSelectedLock(lockId: String?) = setFavoriteLockId(Luna.getInstance(), lockId)

    @JvmStatic
    fun clear(context: Context) = preferences(context).edit().clear().apply()
}
