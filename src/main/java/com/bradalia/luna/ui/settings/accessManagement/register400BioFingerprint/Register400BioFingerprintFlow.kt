package com.bradalia.luna.ui.settings.accessManagement.register400BioFingerprint

import androidx.annotation.Keep

/** Various flow entry points. */
@Keep
enum class Register400BioFingerprintFlow {
    /** This is when the registration is invoked from the Access Management. */
    ACCESS_MANAGEMENT,

    /** This is when the registration is invoked from the Invite New Guest. */
    INVITE_NEW_GUEST,

    /** This is when the registration is invoked from the Lock Setup. */
    LOCK_SETUP
}
