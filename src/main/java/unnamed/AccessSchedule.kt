/*
 * Models a lock access schedule as one of three subtypes and decides whether an initial and a
 * staged schedule are the same. The comparison first requires both sides to be the same subtype:
 * two Always schedules match outright, while Recurring and Temporary pairs defer to
 * Rule.rulesEqual on their rules. The resolvedTZ values are carried alongside each rule but are
 * not read by the comparison. Every branch logs its verdict at debug level.
 */
package unnamed

import com.bradalia.luna.model.schedule.Rule
import org.joda.time.DateTimeZone

sealed class AccessSchedule {
    object AlwaysSchedule : AccessSchedule()
    class RecurringSchedule(val rule: Rule, val resolvedTZ: DateTimeZone) : AccessSchedule()
    class TemporarySchedule(val rule: Rule, val resolvedTZ: DateTimeZone) : AccessSchedule()

    companion object ScheduleComparator {
        private val logger: Logger4 = LoggerProvider.getLogger(AccessSchedule::class.java.simpleName)

        /**
         * A subtype mismatch returns false without looking at rules, so a Recurring and a
         * Temporary schedule do not match even with equal rules; the when covers the sealed class
         * exhaustively, so a new subtype needs a branch here.
         */
        fun isSameSchedule(initSchedule: AccessSchedule, stagedSchedule: AccessSchedule): Boolean {
            return when (initSchedule) {
                is AlwaysSchedule -> {
                    when (stagedSchedule) {
                        is AlwaysSchedule -> {
                            logger.debug("access schedule is same, both rule are Always ")
                            true
                        }
                        else -> {
                            logger.debug("access schedule not same, init schedule is Always, the new schedule is Recurring or Temporary")
                            false
                        }
                    }
                }
                is RecurringSchedule -> {
                    when (stagedSchedule) {
                        is RecurringSchedule -> {
                            logger.debug("access schedule is same Recurring. Do Rule equal to judge the Recurring detail is same or not")
                            // The third argument is true here, just as in the Temporary branch
                            // below.
                            Rule.rulesEqual(
                                initSchedule.rule,
                                stagedSchedule.rule,
                                true
                            )
                        }
                        else -> {
                            logger.debug("access schedule not same: init schedule is Recurring, the new schedule is Always or Temporary")
                            false
                        }
                    }
                }
                is TemporarySchedule -> {
                    when (stagedSchedule) {
                        is TemporarySchedule -> {
                            logger.debug("access schedule is same Temporary, Do Rule equal to judge the Temporary detail is same or not")
                            Rule.rulesEqual(
                                initSchedule.rule,
                                stagedSchedule.rule,
                                true
                            )
                        }
                        else -> {
                            logger.debug("access schedule not same: init schedule is Temporary, the new schedule is Always or Recurring")
                            false
                        }
                    }
                }
            }
        }
    }
}
