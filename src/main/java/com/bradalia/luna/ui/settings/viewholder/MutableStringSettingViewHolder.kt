/*
 * Shows a string setting as a title/value row and, on tap, opens a text-input dialog pre-filled
 * with the current value. bind builds the dialog title from a prefix string plus the setting's
 * title; showInputDialog caps input at 25 characters, writes the text back as the value on Done
 * and reports the edit with the item's adapter position.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.google.android.material.textfield.TextInputEditText
import unnamed.Setting
import unnamed.SettingItemListener

@StabilityInferred(parameters = 0)
class MutableStringSettingViewHolder(view: View) : SettingModelViewHolder(view) {
    private val titleValueView: RippleTitleValueView = view.requireViewById(R.id.mutableStringTitleValueView)
    private val context = view.context

    companion object {}

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)
        val setting1 = setting as DeclaredLayoutResourceSetting
        titleValueView.setTitle(setting1.title(context))
        titleValueView.value = setting1.value.toString()
        titleValueView.setOnClickListener {
            val prefix = context.resources.getString(R.string.input_title_prefix)
            showInputDialog(
                "$prefix ${setting1.title(context)}",
                setting1.value.toString(),
                listener,
                setting1
            )
        }
    }

    fun showInputDialog(
        title: String,
        currentName: String,
        listener: SettingItemListener,
        setting: DeclaredLayoutResourceSetting,
    ) {
        val builder = AlertDialog.Builder(context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_edit, null)
        builder.setTitle(title)
        val editText = dialogView.requireViewById<TextInputEditText>(R.id.name_edit_text_input)
        // The 25-character limit is appended to any filters the layout already set, not put in
        // their place; one existing filter gives a two-element array with the limit at index 1.
        val filters = editText.filters
        val filter = InputFilter.LengthFilter(25)
        if (filters.isEmpty()) {
            editText.filters = arrayOf(filter)
        } else {
            val newFilters = arrayOfNulls<InputFilter>(filters.size + 1)
            System.arraycopy(filters, 0, newFilters, 0, filters.size)
            newFilters[filters.size] = filter
            editText.filters = newFilters
        }
        // The cursor stays hidden until the field is tapped; setText passes through the filters
        // above, so a current value of 30 characters shows only its first 25.
        editText.apply {
            isCursorVisible = false
            setText(currentName)
            setOnClickListener {
                isCursorVisible = true
            }
        }
        builder.setView(dialogView)
        // Done stores the text as a String, whatever type the value held before, then notifies the
        // listener with adapterPosition as read at that moment.
        builder.setPositiveButton(view.context.resources.getString(R.string.done)) { dialog, which ->
            setting.value = editText.text.toString()
            listener.onItemEdited(setting, adapterPosition)
        }
        // Cancel leaves the setting unchanged and only shows a toast.
        builder.setNegativeButton(view.context.resources.getString(R.string.cancel)) { dialog, which ->
            Toast.makeText(
                context,
                context.resources.getString(R.string.setting_not_changed),
                Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }
}
