/*
 * A string counts as a Matter home id only when it starts with "home.matter.", and case matters.
 */
package unnamed

fun String.isMatterHomeId(): Boolean = this.startsWith("home.matter.")
