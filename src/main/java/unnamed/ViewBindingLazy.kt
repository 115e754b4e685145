/*
 * Lazily inflates an activity's view binding by reflectively calling the binding class's static
 * inflate(LayoutInflater) on the first read of value, then keeps the result for later reads.
 */
package unnamed

import android.app.Activity
import android.view.LayoutInflater
import androidx.collection.ArrayMap
import androidx.viewbinding.ViewBinding
import java.lang.reflect.Method
import kotlin.reflect.KClass

class ViewBindingLazy<T : ViewBinding>(
  private val viewBindingClass: KClass<T>,
  private val activity: Activity,
) : Lazy<T> {
  private var binding: T? = null

  override val value: T
    get() {
      if (binding == null) {
        // Looks up inflate in the shared per-class cache first; only on a miss is getMethod called
        // and its result stored.
        val inflateMethod =
          INFLATE_METHOD_CACHE[viewBindingClass] ?: viewBindingClass.java.getMethod(
            "inflate",
            *INFLATE_PARAM_TYPES
          ).also {
            INFLATE_METHOD_CACHE[viewBindingClass] = it
          }

        @Suppress("UNCHECKED_CAST")
        binding = inflateMethod.invoke(null, activity.layoutInflater) as T
      }
      return binding!!
    }


  override fun isInitialized(): Boolean {
    return binding != null
  }

  companion object {
    private val INFLATE_PARAM_TYPES = arrayOf(LayoutInflater::class.java)
    private val INFLATE_METHOD_CACHE = ArrayMap<KClass<out ViewBinding>, Method>()
  }
}
