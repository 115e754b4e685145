/*
 * Contract for scan control beyond Startable: start2, pause and stop.
 */
package unnamed

interface ScanController : Startable {

  fun start2()

  fun pause()

  fun stop()
}
