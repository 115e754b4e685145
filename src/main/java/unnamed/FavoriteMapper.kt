package unnamed

/** Converts a dashboard favorite to its stored row and back; both keep the id and the position. */
object FavoriteMapper {
    fun toFavorite(entity: FavoritesEntity): Favorite = Favorite(id = entity.id, position = entity.position)

    fun toEntity(favorite: Favorite): FavoritesEntity = FavoritesEntity(id = favorite.id, position = favorite.position)
}
