package unnamed

/**
 * Favorites can be removed either by the object or by its id.
 */
interface FavoritesRepository {
    suspend fun addFavorite(favorite: Favorite)
    suspend fun deleteFavoriteById(favoritesId: String)
    suspend fun getFavorites(): List<Favorite>
    suspend fun removeFavorite(favorite: Favorite)
}
