/*
 * Suspending wrapper that fetches perimeter rules through the injected API client wrapper and
 * returns its ApiResponse unchanged.
 */
package unnamed

import com.bradalia.luna.model.devicePicker.GeofencePerimeterRulesResponse
import com.bradalia.luna.network.http.AugustAPIClientWrapper

/** Class for fetching perimeter rules. */
class GeofencePerimeterRulesFetcher(private val augustAPIClientWrapper: AugustAPIClientWrapper) {

  /** Get perimeter rules. */
  suspend fun fetchPerimeterRules(): ApiResponse<GeofencePerimeterRulesResponse> {
    return augustAPIClientWrapper.getPerimeterRules()
  }
}
