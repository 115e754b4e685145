package unnamed

enum class TimingMode {
  /**
   * Each constant carries its own lowercase JSON name, separate from the Kotlin constant name.
   */
  @JsonName("timed")
  TIMED,

  @JsonName("instant")
  INSTANT
}
