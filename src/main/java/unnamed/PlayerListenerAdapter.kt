/*
 * Lets subclasses override only the callbacks they need; every other event, errors included, is
 * ignored.
 */
package unnamed

/**
 * Adaptor class that provides empty implementation to the [PlayerListener] methods.
 */
abstract class PlayerListenerAdapter : PlayerListener {
    override fun onError(error: Exception) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayingChanged(isPlaying: Boolean) {}
    override fun onVolumeChanged(volume: Float) {}
    /**
     * Unlike onVolumeChanged, this reports volume as an Int together with the mute flag.
     */
    override fun onVolumeAndMuteChanged(volume: Int, muted: Boolean) {}
    override fun onVideoSizeChanged(width: Int, height: Int) {}
    override fun onPrepared() {}
    override fun onPlaybackEnded() {}
}
