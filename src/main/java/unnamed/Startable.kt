package unnamed

/** Something that can be started (ScanController, DoorbellEventDetailPresenter). */
interface Startable {
    fun start()
}
