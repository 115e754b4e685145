package com.bradalia.luna.ui.settings.credentials.chooser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.model.User

/**
 * Holds the contact chosen on the contact screen, shared through the activity with the screens
 * that register the credential for that user.
 */
class SelectCredentialContactViewModel : ViewModel() {

    val user = MutableLiveData<User>()

    fun getSelectedUser(): LiveData<User> = user
}
