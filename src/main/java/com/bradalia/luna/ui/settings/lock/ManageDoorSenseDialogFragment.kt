package com.bradalia.luna.ui.settings.lock

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity

/**
 * DoorSense works only once it is calibrated for the door. This dialog says whether DoorSense is
 * set up on the lock and opens the calibration, to set it up or to calibrate it again.
 */
class ManageDoorSenseDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val lockId = requireNotNull(args.getString(LOCK_ID_ARG))
        val message = if (args.getBoolean(DISABLED_ARG)) R.string.manage_doorsense_not_set_up else R.string.manage_doorsense_set_up
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.manage_doorsense_title)
            .setMessage(message)
            .setPositiveButton(R.string.ls_calibrate_title) { _, _ ->
                startActivity(LockCalibrationActivity.createIntent(requireContext(), lockId))
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    companion object {
        private const val LOCK_ID_ARG = "lock_id"
        private const val DISABLED_ARG = "doorsense_disabled"

        @JvmStatic
        fun newInstance(lock: Lock) = ManageDoorSenseDialogFragment().apply {
            arguments = bundleOf(
                LOCK_ID_ARG to lock.id,
                DISABLED_ARG to lock.isDoorSenseDisabled,
            )
        }
    }
}
