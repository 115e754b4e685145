package com.bradalia.luna.ui.settings.lockingSchedule.screen.schedule

import android.os.Parcelable
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingAutomation
import com.bradalia.luna.ui.settings.lockingSchedule.model.LockingSchedule
import kotlinx.parcelize.Parcelize
import unnamed.LockingScheduleError
import unnamed.ViewState

/**
 * Because status is a parcelized property, every Status subclass and the types it holds must also
 * be Parcelable.
 */
@Parcelize
data class LockingScheduleItemViewState(override val status: Status) : Parcelable, ViewState {

  /**
   * Only Loading, Updating, Creating and Removing set restoreTo; every other status leaves it
   * null. Updating points back to an EditMode that carries the same automation and schedule, and
   * Creating points back to a CreateMode with the same schedule, so those values are never lost.
   * Removing and Loading point to Initial instead.
   */
  sealed class Status(val contentKey: ContentKey, val restoreTo: Status? = null) : Parcelable {

    /** The initial state, before any loading occurs */
    @Parcelize
    data object Initial : Status(ContentKey.None)

    /** Represents the state where data is being loaded in for the automation being edited. */
    @Parcelize
    data object Loading : Status(ContentKey.None, restoreTo = Initial)

    /**
     * As its name implies, this state represents a saved automation within the automation system.
     * The contextual display of this state is [ContentKey.View]
     */
    @Parcelize
    data class ViewMode(val automation: LockingAutomation) : Status(ContentKey.View)

    /**
     * As its name implies, this state powers the edit experience of an existing automation.
     * [newSchedule] holds the unsaved schedule, if one has been set.
     *
     * The contextual display of this state is [ContentKey.Edit]
     */
    @Parcelize
    data class EditMode(
        val automation: LockingAutomation,
        val newSchedule: LockingSchedule?
    ) : Status(ContentKey.Edit)

    /**
     * Represents a state where a modification to an existing automation is being persisted. The contextual
     * display is similar to [ContentKey.None], accompanied by some stateful rendering that indicates saving.
     */
    @Parcelize
    data class Updating(
        val automation: LockingAutomation,
        val newSchedule: LockingSchedule
    ) : Status(ContentKey.None, EditMode(automation, newSchedule))

    /**
     * Represents a state where an automation is being persisted for the first time. The contextual
     * display is similar to [ContentKey.None], accompanied by some stateful rendering that indicates saving.
     */
    @Parcelize
    data class Creating(val schedule: LockingSchedule) : Status(ContentKey.None, CreateMode(schedule))

    /**
     * Represents the state of an existing automation being removed from the system. The contextual display here
     * is similar to [ContentKey.None], accompanied by some stateful rendering that indicates removal.
     */
    @Parcelize
    data class Removing(val automation: LockingAutomation) : Status(ContentKey.None, Initial)

    /**
     * Represents a successfully removed automation after indicating [Removing].
     * The contextual display of this state is [ContentKey.None]
     */
    @Parcelize
    data class Removed(val automation: LockingAutomation) : Status(ContentKey.None)

    /**
     * Represents a failure in any of the above operations. Contextual display will generally rely
     * on the accompanying [error] to drive customized behavior for display.
     *
     * The contextual display of this state is [ContentKey.None]
     */
    @Parcelize
    data class Failure(
        val error: LockingScheduleError,
        val operation: Status?
    ) : Status(ContentKey.None, null)

    /**
     * This state holds the unsaved schedule of an automation that is being created. [Creating] returns
     * to this state.
     *
     * The contextual display of this state is [ContentKey.Edit]
     */
    @Parcelize
    data class CreateMode(val schedule: LockingSchedule) : Status(ContentKey.Edit)
  }

  /**
   * View is set only by ViewMode, and Edit only by EditMode and CreateMode. Every other status
   * uses None, including Initial, the in-progress states and Failure.
   */
  enum class ContentKey {
    None,
    View,
    Edit
  }
}
