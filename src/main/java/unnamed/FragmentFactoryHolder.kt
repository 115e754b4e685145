/*
 * Holds a Labeled2 factory for callers to retrieve; both lookups here return null, so finding a
 * FieldInfo needs a subclass override.
 */
package unnamed

import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.google.home.Event

open class FragmentFactoryHolder<T : Event>(@NonNull private val factory: Labeled2<T>) {

    @Nullable
    open fun findFragmentById(tagId: Int): FieldInfo? {
        return null
    }

    @Nullable
    open fun findFragmentByName(@NonNull name: String): FieldInfo? {
        return null
    }

    fun getFactory(): Labeled2<T> {
        return factory
    }
}
