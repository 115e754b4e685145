package unnamed

import android.app.Application
import com.bradalia.luna.system.bridge.LunaBridgeController
import com.bradalia.luna.system.videostream.DoorbellAudioManager

/**
 * Provides the doorbell audio manager and the bridge controller.
 */
object AudioFactory {

    /**
     * Get the single instance of LunaBridgeController.
     * 
     * @return The LunaBridgeController instance
     */
    @JvmStatic
    fun getLunaBridgeController(): LunaBridgeController {
        // Returns whatever getInstance provides; nothing is created here.
        return LunaBridgeController.getInstance()
    }
    
    /**
     * Create a new DoorbellAudioManager instance.
     * 
     * @param context The application context
     * @return A new DoorbellAudioManager instance
     */
    @JvmStatic
    fun createDoorbellAudioManager(context: Application): DoorbellAudioManager {
        // Each call builds a new manager, and nothing here caches it.
        return DoorbellAudioManager(context)
    }
}
