/*
 * Creates ActivityFeedViewModel for the given application with Dispatchers.IO as its conversion
 * dispatcher. Any other requested class falls back to the standard AndroidViewModelFactory.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers

class ActivityFeedViewModelFactory(private val mApplication: Application) :
    ViewModelProvider.AndroidViewModelFactory(mApplication) {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (ActivityFeedViewModel::class.java.isAssignableFrom(modelClass)) {
            @Suppress("UNCHECKED_CAST")
            return ActivityFeedViewModel(
                mApplication,
                Dispatchers.IO
            ) as T
        }
        return super.create(modelClass)
    }
}
