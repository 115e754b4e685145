/*
 * A Runnable that carries a mutable submission time and a task-context flag; the no-argument
 * constructor sets them to 0 and false.
 */
package unnamed

abstract class SubmittedRunnable(
    var submissionTime: Long,
    var taskContext: Boolean
): Runnable { constructor(): this (0, false) }
