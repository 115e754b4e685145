package com.bradalia.luna.ui.settings.lock

import com.bradalia.luna.ui.BaseFragment

/**
 * Start destination of nav_graph_unity_settings. It shows nothing of its own: UnitySettingsActivity
 * navigates on from it at once by its start mode (UnitySettingsStartFragmentDirections), after it
 * has handed the lock's capabilities to the shared view model that the settings screens read.
 */
class UnitySettingsStartFragment : BaseFragment()
