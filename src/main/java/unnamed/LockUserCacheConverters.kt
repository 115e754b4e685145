package unnamed

import androidx.room.TypeConverter
import com.bradalia.luna.model.LockUser

/** Stores a cached lock user (column LockUserCache.userInfo) as JSON text. */
class LockUserCacheConverters {
    @TypeConverter
    fun lockUserToJson(value: LockUser?): String? = value?.let { GsonProvider.gson.toJson(it) }

    @TypeConverter
    fun lockUserFromJson(value: String?): LockUser? = value?.let { GsonProvider.gson.fromJson(it, LockUser::class.java) }
}
