/*
 * Shows an error title and body with a continue button that reports dismissal. newInstance stores
 * the texts in the arguments under "title" and "body", onViewCreated reads them back with default
 * strings, and the button calls dismiss.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bradalia.luna.R
import com.bradalia.luna.databinding.FragmentErrorInfoBinding
import com.bradalia.luna.ui.BaseFragment

class ErrorInfoFragment(
    private val listener: DismissListener? = null,
) : BaseFragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: FragmentErrorInfoBinding

    interface DismissListener {
        fun onDismiss()
    }

    companion object {
        /**
         * A null title or description is stored as null and replaced by a default string when the
         * view is created.
         */
        fun newInstance(
            listener: DismissListener,
            title: String?,
            description: String?,
        ): ErrorInfoFragment {
            val bundle = Bundle().apply {
                putString("title", title)
                putString("body", description)
            }
            return ErrorInfoFragment(listener).apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        mBinding = FragmentErrorInfoBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Defaults apply both when there are no arguments and when a key holds null, e.g.
        // newInstance(l, null, "x") shows the generic error title with body "x".
        val title = arguments?.getString("title") ?: getString(R.string.guest_mode_error_title)
        val body = arguments?.getString("body") ?: getString(R.string.guest_mode_generic_error)
        mBinding.infoTitle.setText(title)
        mBinding.infoBody.setText(body)
        mBinding.continueButton.setOnClickListener { dismiss() }
    }

    /**
     * This method does not remove the fragment itself; with no constructor listener and no
     * DismissListener parent, it does nothing.
     */
    fun dismiss() {
        // Recreated by the fragment manager (no listener then), the parent that added it listens.
        (listener ?: parentFragment as? DismissListener)?.onDismiss()
    }
}
