/*
 * Sends a single endpoint and returns the first reply item; an empty reply makes first() throw.
 */
package unnamed

import com.google.home.HomeException

@Throws(HomeException::class)
suspend fun ClientHolder.fetchFirstItem(endpoint: ObjectEnvelope) =
 this.request(listOf(endpoint)).first()
