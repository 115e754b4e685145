package unnamed

/** Creates [FrameInfoProvider]s from functions. */
internal object FrameInfoFactory {
  /** Wraps [function] in a [FrameInfoProvider]. */
  @JvmStatic
  inline fun <reified T> createFrameInfo(function: (FrameInfo<*>) -> T) =
    createFrameInfoProvider(function)

  /** Wraps [function] in a [FrameInfoProvider] that hands each frame info to it. */
  @JvmStatic
  fun <T> createFrameInfoProvider(function: (FrameInfo<T>) -> T): FrameInfoProvider {
    // Each call returns a new provider that passes every frame info to function unchanged.
    return object : FrameInfoProviderBase<T>() {
      override fun provide(frameInfo: FrameInfo<T>): T = function(frameInfo)
    }
  }
}
