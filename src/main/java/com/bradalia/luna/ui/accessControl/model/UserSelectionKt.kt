package com.bradalia.luna.ui.accessControl.model

import unnamed.UserRole

/**
 * True when this is a specified user whose type is [UserRole.None].
 */
val UserSelection.isSpecifiedWithNoneType: Boolean
    get() = (this as? UserSelection.SpecifiedUser)?.userType == UserRole.None
