package unnamed

/**
 * Favorites are inserted and updated as objects and deleted by their id.
 */
interface FavoritesRepository {
    suspend fun updateFavorite(favorite: Favorite)
    suspend fun deleteFavoriteById(favoritesId: String)
    suspend fun getFavorites(): List<Favorite>
    suspend fun insertFavorite(favorite: Favorite)
}
