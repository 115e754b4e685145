package unnamed

/** Posted on the app's event bus when the user leaves a house tab (LockFragment's @Subscribe onTabExitEvent). */
class TabExitEvent
