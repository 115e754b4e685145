package com.bradalia.luna.ui.setup.lock.remoteFactoryReset.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.databinding.FragmentRemoteFactoryResetLoadingItemBinding
import com.bradalia.luna.ui.BaseFragment

/**
 * The progress destination of the remote factory reset graph (nav_rfr_progress_host): shown while
 * a request of the flow runs, until the next state replaces it.
 */
class RemoteFactoryResetProgressFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return FragmentRemoteFactoryResetLoadingItemBinding.inflate(inflater, container, false).root
    }
}
