package unnamed

/** Counts changes seen by one collector (DeviceTracker counts its app-state events). */
class ChangeCounter {
    var count: Int = 0
}
