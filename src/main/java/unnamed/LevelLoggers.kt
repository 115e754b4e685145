/*
 * Keeps one LevelLogger for each of the four log levels, each given this instance as owner. The
 * map is filled once at construction, so each getter's !! lookup finds its key.
 */
package unnamed

class LevelLoggers(private val platformLogger: Logger5) {
  private val levelLoggers = mapOf(
      LogLevel2.INFO to LevelLogger(this, LogLevel2.INFO),
      LogLevel2.DEBUG to LevelLogger(this, LogLevel2.DEBUG),
      LogLevel2.WARNING to LevelLogger(this, LogLevel2.WARNING),
      LogLevel2.SEVERE to LevelLogger(this, LogLevel2.SEVERE)
  )

  fun infoLogger(): LevelLogger {
    return levelLoggers[LogLevel2.INFO]!!
  }

  fun debugLogger(): LevelLogger {
    return levelLoggers[LogLevel2.DEBUG]!!
  }

  fun warningLogger(): LevelLogger {
    return levelLoggers[LogLevel2.WARNING]!!
  }

  fun severeLogger(): LevelLogger {
    return levelLoggers[LogLevel2.SEVERE]!!
  }
}
