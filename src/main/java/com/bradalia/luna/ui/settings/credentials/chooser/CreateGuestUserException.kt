package com.bradalia.luna.ui.settings.credentials.chooser

/**
 * The guest user that a credential was to be registered for could not be created.
 */
class CreateGuestUserException : Exception("Unable to create the guest user")
