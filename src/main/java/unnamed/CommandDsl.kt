package unnamed

/**
 * A DSL builder for constructing a CommandMessage message instance.
 */
public class CommandDsl(@PublishedApi internal val builder: CommandMessage.Builder) {
  /**
   * Builds a new instance of CommandMessage with all the mutations applied to this scope.
   */
  public fun build(): CommandMessage = builder.build()

  /**
   * The commands.
   */
  public val commands: CommandList
    get() = CommandList(builder.commandsList)

  /**
   * Adds an element to the commands
   */
  @kotlin.jvm.JvmName("addCommands")
  public inline fun CommandList.add(value: Command) {
    // This writes straight to the shared builder. The CommandList receiver only limits where add
    // can be called.
    builder.addCommands(value)
  }

  /**
   * Adds a collection of elements to the commands
   */
  @kotlin.jvm.JvmName("addAllCommands")
  public inline fun CommandList.addAll(values: Iterable<Command>) {
    // Values are appended after any existing commands, in iteration order.
    builder.addAllCommands(values)
  }
}
