package unnamed

/**
 * The camera live stream's screen state (CameraLiveStreamViewModel.screenStateFlow): the stream is
 * loading, connected and playing, disconnected, or failed with a message.
 */
sealed class ScreenState {
    object Loading : ScreenState()

    object Connected : ScreenState()

    object Disconnected : ScreenState()

    data class Error(val message: String) : ScreenState()
}
