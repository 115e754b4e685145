/*
 * Marker interface that carries the Home experimental API annotation and declares no members.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalApi

@HomeExperimentalApi
interface HomeExperimentalMarker
