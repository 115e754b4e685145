/*
 * Room type converters that store a LockUser as a Gson JSON string and read it back, mapping null
 * to null both ways.
 */
package unnamed

import androidx.room.TypeConverter
import com.bradalia.luna.model.LockUser
import com.google.gson.Gson

class LockUserConverters {
    val gson: Gson = GsonProvider.plainGson

    @TypeConverter
    fun lockUserToString(lockUser: LockUser?) = lockUser?.let { gson.toJson(it) }

    @TypeConverter
    fun stringToLockUser(value: String?) = value?.let { gson.fromJson(it, LockUser::class.java) }
}
