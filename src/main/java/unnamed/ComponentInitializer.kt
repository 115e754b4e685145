package unnamed

import android.content.Context
import androidx.startup.AppInitializer
import com.tallevo.TalleVoInitializer

/**
 * Runs the app's startup initializer that the manifest's InitializationProvider does not list: the
 * device SDK's TalleVoInitializer (PelneTroAccessConfig.initialize(context)), at Application start.
 */
object ComponentInitializer {
    @JvmStatic
    fun init(context: Context) {
        AppInitializer.getInstance(context).initializeComponent(TalleVoInitializer::class.java)
    }
}
