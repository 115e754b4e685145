package unnamed

/** Whether the access control intro is shown on the lock screen; nothing is known yet at first. */
sealed class AccessControlIntroState {
    data object Initial : AccessControlIntroState()

    data object Show : AccessControlIntroState()
}
