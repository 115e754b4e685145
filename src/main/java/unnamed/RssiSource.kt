/*
 * Supplies a snapshot of an optional Structure inside a StateFlowWrapper.
 */
package unnamed

interface RssiSource {
    fun createSnapshot(): StateFlowWrapper<Structure?>
}
