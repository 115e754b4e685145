/*
 * Implements FavoritesRepository by delegating each call to FavoritesDao, using FavoriteMapper to
 * convert between Favorite and the DAO's stored form in both directions.
 */
package unnamed

class FavoriteRepositoryImpl(private val dashboardDao: FavoritesDao) : FavoritesRepository {

    override suspend fun getFavorites(): List<Favorite> {
        return dashboardDao.getAllFavorites().map { FavoriteMapper.toFavorite(it) }
    }

    override suspend fun updateFavorite(favorite: Favorite) {
        dashboardDao.updateFavorite(FavoriteMapper.toEntity(favorite))
    }

    override suspend fun deleteFavoriteById(favoritesId: String) {
        // Deletes by id alone, so no mapping is needed.
        dashboardDao.deleteFavorite(favoritesId)
    }

    override suspend fun insertFavorite(favorite: Favorite) {
        dashboardDao.insertFavorite(FavoriteMapper.toEntity(favorite))
    }

}
