/*
 * Collects suspend listeners under a lock and runs each of them once when notified.
 */
package unnamed

import androidx.annotation.GuardedBy

/** Holds listeners that are each invoked once by [notifyListeners]. */
internal class ListenerRegistry {
	@GuardedBy("this")
	private var listeners: MutableList<suspend () -> Unit>? = null
	
	fun addListener(action: suspend () -> Unit) {
		synchronized(this) {
			(listeners ?: mutableListOf<suspend () -> Unit>().also { listeners = it })
				.add(action)
		}
	}
	
	suspend fun notifyListeners() {
		// The list is detached under the lock and run outside it, so listeners added in the
		// meantime wait for the next call.
		val toNotify = synchronized(this) {
			val toNotify = listeners
			listeners = null
			toNotify
		} ?: return
		for (notify in toNotify) {
			notify()
		}
	}
}
