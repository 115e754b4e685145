/*
 * Sends app events to Firebase Analytics and posts them as JSON objects on EventBus. init must run
 * first, because it fills the lateinit Firebase field that checkInitialized reads, so any checked
 * call made before init throws. logEvent and logEventWithProperties check on the caller's thread
 * and then queue their work on one single-thread executor, so those events are sent one at a time
 * in submission order; the other public methods run on the calling thread.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.toPersistableBundle
import com.bradalia.luna.model.User
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONObject

@StabilityInferred(parameters = 1)
abstract class Analytics {
  companion object {
    private lateinit var firebaseAnalyticsInstance: FirebaseAnalytics
    private val gson: Gson = GsonProvider.gson
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    
    @JvmStatic
    fun init(context: Context) {
      firebaseAnalyticsInstance = FirebaseAnalytics.getInstance(context)
      firebaseAnalyticsInstance.setUserProperty("app_version", "26.12.0")
    }
    
    @JvmStatic
    fun logEvent(eventName: String, properties: JSONObject) {
      checkInitialized()
      // The caller's JSONObject itself is read later on the executor thread, and sendEvent adds
      // userId to it.
      val runnable = Runnable { sendEvent(properties, eventName) }
      executor.submit(runnable)
    }
  
    fun logEventWithProperties(action: String, propertiesMap: Map<String, String>) {
      checkInitialized()
      executor.submit {
        sendAllEvents(action, propertiesMap)
      }
    }
  
    fun logEventWithPropertiesAndUser(action: String, propertiesMap: Map<String, String>) {
      checkInitialized()
      val user = User.currentUser()
      val bundle = Bundle(propertiesMap.toPersistableBundle())
      user?.getBestIdentifier()?.let {
        // A userId from the current user replaces any userId key already in propertiesMap; with no
        // user or no identifier, the map's own value is kept.
        bundle.putString("userId", it)
      }
      // Only spaces are changed, so "door opened" is logged as "door_opened"; sendEvent passes
      // eventName unchanged.
      firebaseAnalyticsInstance.logEvent(action.replace(" ", "_"), bundle)
    }
  
    fun logAction(action: String, propertiesMap: Map<String, String>) {
      // There is no init check and no Firebase call here: action "tap" with {"k":"v"} posts
      // {"tap":{"k":"v"}}.
      val tree = gson.toJsonTree(propertiesMap)
      val event = JsonObject()
      event.add(action, tree)
      EventBus.post(event)
      LoggerProvider.l(action).y("{}", propertiesMap)
    }
  
    fun setPropertyAsync(property: String, value: String) {
      // Unlike logEventWithProperties, no check runs on the caller's thread; setAnalyticsProperty
      // does the check inside the queued task.
      executor.submit { submitProperty(property, value) }
    }
  
    fun setAnalyticsProperty(action: String, value: String) {
      checkInitialized()
      firebaseAnalyticsInstance.setUserProperty(action, value)
    }
  
    fun checkInitialized() {
      // Reading the lateinit property throws if init() has not been called yet
      firebaseAnalyticsInstance
    }
  
    private fun sendEvent(properties: JSONObject, eventName: String) {
      // userId is added before the bundle and the EventBus tree are built, so both of them carry
      // it.
      User.currentUser()?.getBestIdentifier()?.let {
        properties.put("userId", it)
      }
      val bundle = Bundle()
      val iterator = properties.keys()
      while (iterator.hasNext()) {
        val key = iterator.next()
        bundle.putString(key, properties.optString(key))
      }
      firebaseAnalyticsInstance.logEvent(eventName, bundle)
      val tree = gson.toJsonTree(properties)
      val event = JsonObject()
      event.add(eventName, tree)
      EventBus.post(event)
    }
    
    private fun sendAllEvents(action: String, propertiesMap: Map<String, String>) {
      logEventWithPropertiesAndUser(action, propertiesMap)
      logAction(action, propertiesMap)
    }
    
    private fun submitProperty(property: String, value: String) {
      setAnalyticsProperty(property, value)
    }
  }
}
