package unnamed

/** ExoPlayer's RenderersFactory that LunaVideoPlayerView hands ExoPlayer.Builder. */
typealias MediaSourceProvider = com.google.android.exoplayer2.DefaultRenderersFactory
