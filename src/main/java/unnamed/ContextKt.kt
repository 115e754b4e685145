/*
 * Builds a new HomeTokenFetcher from the given Android Context on each call.
 */
package unnamed

import android.content.Context

fun create(context: Context): HomeTokenFetcher {
  return HomeTokenFetcher(context)
}
