/*
 * Shows a factory-reset row that asks for confirmation before reporting anything. bind sets the
 * title and a click handler. A click opens an AlertDialog built from dialog_factory_reset with a
 * fixed confirmation text. The positive button reports the setting through
 * SettingItemListener.onItemEdited, and the negative button only shows an aborted toast. The
 * setting's value is never changed; the confirmed click alone is the edit signal. The companion
 * functions take the holder explicitly instead of using this.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

class FactoryResetSettingViewHolder(view: View) : SettingModelViewHolder(view) {

    private val titleValueView: RippleTitleValueView = view.requireViewById(R.id.title_value_view)

    /**
     * The context is taken once from the inflated row and reused for the title, the dialog and the
     * toasts.
     */
    private val context: Context = titleValueView.context

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)

        val declaredSetting = setting as DeclaredLayoutResourceSetting

        titleValueView.setTitle(declaredSetting.title(context))
        // Setting a new click listener on each bind replaces the old one, so a recycled row acts
        // on its current setting.
        titleValueView.setOnClickListener { v -> onItemClick(this, setting, listener, v) }
    }

    private fun showConfirmDialog(title: String, listener: SettingItemListener, setting: DeclaredLayoutResourceSetting) {
        val builder = AlertDialog.Builder(context)

        // Inflating with a null parent means the layout params declared on the dialog layout's
        // root are not applied.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_factory_reset, null)
        builder.setTitle(title)

        val textView = view.requireViewById<TextView>(R.id.dialog_confirm)
        textView.setText(R.string.dialog_factory_reset_confirm)

        builder.setView(view)

        builder.setPositiveButton(context.resources.getString(R.string.settings_factory_reset_confirmation_positive_button)) { dialog, which ->
            onConfirmClick(listener, setting, this,
                    dialog, which)
        }

        builder.setNegativeButton(context.resources.getString(R.string.settings_factory_reset_confirmation_negative_button)) { dialog, which -> onCancelClick(this, dialog, which) }

        builder.show()
    }

    companion object {
        private fun onItemClick(holder: FactoryResetSettingViewHolder, setting: Setting, listener: SettingItemListener, v: View) {

            val declaredSetting = setting as DeclaredLayoutResourceSetting

            holder.showConfirmDialog(declaredSetting.title(holder.context), listener, declaredSetting)
        }

        private fun onConfirmClick(listener: SettingItemListener, setting: DeclaredLayoutResourceSetting,
                                   holder: FactoryResetSettingViewHolder, dialog: DialogInterface, which: Int) {
            // adapterPosition is read when the user confirms, not at bind time, so it reflects the
            // row's position at that moment.
            listener.onItemEdited(setting, holder.adapterPosition)
        }

        /**
         * Cancelling never calls the listener; the user only sees a short toast.
         */
        private fun onCancelClick(holder: FactoryResetSettingViewHolder, dialog: DialogInterface, which: Int) {
            val context = holder.context
            Toast.makeText(context, context.resources.getString(R.string.settings_factory_reset_aborted_message), Toast.LENGTH_SHORT).show()
        }
    }
}
