package unnamed

internal object WhdmTraitsProvider {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls still create only one
   * logger set.
   */
  private val traitsLazy: Lazy<LevelLoggers> = lazy { createTraits() }

  /**
   * Creates the loggers tagged "HomeSdk::WhdmTraits".
   *
   * @return A new LevelLoggers instance
   */
  private fun createTraits(): LevelLoggers {
    return createLevelLoggers("HomeSdk::WhdmTraits")
  }

  /**
   * Gets the shared loggers, created on first use.
   *
   * @return The shared LevelLoggers instance
   */
  fun getTraits(): LevelLoggers = traitsLazy.value
}
