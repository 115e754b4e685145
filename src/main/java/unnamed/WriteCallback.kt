package unnamed

/** Told when a characteristic write (BleClient.write) has completed; the write carries no reply. */
fun interface WriteCallback {
    fun onWriteComplete()
}
