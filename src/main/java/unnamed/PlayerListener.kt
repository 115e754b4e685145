/*
 * Receives player callbacks for volume, mute, loading, playing state, video size, preparation,
 * playback end and errors.
 */
package unnamed

interface PlayerListener {
    fun onVolumeChanged(volume: Float)
    fun onPlaybackEnded()
    fun onLoadingChanged(isLoading: Boolean)
    fun onPlayingChanged(isPlaying: Boolean)
    fun onError(error: Exception)
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onVolumeAndMuteChanged(volume: Int, muted: Boolean)
    fun onPrepared()
}
