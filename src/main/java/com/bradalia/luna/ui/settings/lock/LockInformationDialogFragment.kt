package com.bradalia.luna.ui.settings.lock

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock

/**
 * Shows what identifies a lock: its name as title, then its serial number and firmware version.
 * The values are taken when the dialog is made, so it shows the lock as it was then.
 */
class LockInformationDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val message = listOf(
            getString(R.string.device_serial_number_text) + ": " + args.getString(SERIAL_ARG).orEmpty(),
            getString(R.string.lock_information_firmware_version) + ": " + args.getString(FIRMWARE_ARG).orEmpty(),
        ).joinToString("\n")
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(NAME_ARG))
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val NAME_ARG = "lock_name"
        private const val SERIAL_ARG = "lock_serial"
        private const val FIRMWARE_ARG = "lock_firmware_version"

        @JvmStatic
        fun newInstance(lock: Lock) = LockInformationDialogFragment().apply {
            arguments = bundleOf(
                NAME_ARG to lock.name,
                SERIAL_ARG to lock.serial,
                FIRMWARE_ARG to lock.firmwareVersion,
            )
        }
    }
}
