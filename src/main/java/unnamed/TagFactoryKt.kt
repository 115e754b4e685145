/*
 * Builds per-level loggers for a tag by wrapping a Logger5 created from it.
 */
package unnamed

fun createTag(tag: String): LevelLoggers {
  return LevelLoggers(Logger5(tag))
}
