/*
 * Shows a multi-choice setting as a title/value row and, on tap, lets the user pick one option
 * from radio buttons in a dialog. bind labels the row from the current integer value and builds
 * one button per option key; showOptionsDialog puts them in a RadioGroup and, on Done, writes the
 * checked button's id back as the value and reports the edit to the listener.
 */
package com.bradalia.luna.ui.settings.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bradalia.luna.commons.widgets.RippleTitleValueView
import com.bradalia.luna.model.settings.setting.DeclaredLayoutResourceSetting
import com.bradalia.luna.model.settings.setting.MultiChoiceSetting
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import unnamed.Setting
import unnamed.SettingItemListener

@StabilityInferred(parameters = 0)
class MultiChoiceSettingViewHolder(view: View) : SettingModelViewHolder(view) {
    private val titleValueView: RippleTitleValueView = view.requireViewById(R.id.titleValueView)
    private val context = view.context

    companion object {}

    override fun bind(setting: Setting, listener: SettingItemListener) {
        super.bind(setting, listener)
        val setting1 = setting as DeclaredLayoutResourceSetting
        titleValueView.setTitle(setting1.title(context))
        // The bound item must be both a DeclaredLayoutResourceSetting and a MultiChoiceSetting,
        // and its value an Int, or these casts throw ClassCastException.
        val setting2 = setting as MultiChoiceSetting
        titleValueView.value = setting2.optionTitle(context, setting2.value as Int)
        // Buttons are rebuilt on each tap because a view can have only one parent, and each dialog
        // inflates a new RadioGroup.
        titleValueView.setOnClickListener {
            val options = arrayListOf<RadioButton>()
            setting2.options.keys.forEach { key ->
                val radioButton = RadioButton(context)
                // The option key doubles as the view id, so checkedRadioButtonId yields the chosen
                // key directly; map keys keep ids unique.
                radioButton.id = key
                radioButton.text = setting2.optionTitle(context, key)
                // RadioGroup adopts a pre-checked child as its checked id when it is added, so
                // Done without a change keeps the old value.
                if (key == setting2.value) {
                    radioButton.isChecked = true
                }
                val layoutParams = RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // define margins
                layoutParams.setMargins(15, 15, 15, 15)
                radioButton.layoutParams = layoutParams
                options.add(radioButton)
            }
            showOptionsDialog(
                title = setting2.title(context),
                options,
                listener,
                setting
            )
        }
    }

    fun showOptionsDialog(
        title: String,
        buttons: ArrayList<RadioButton>,
        listener: SettingItemListener,
        multiChoiceSetting: DeclaredLayoutResourceSetting
    ) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        val view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_options, null)
        val radioGroup = view.requireViewById<RadioGroup>(R.id.radioGroup)
        for (button in buttons) {
            radioGroup.addView(button)
        }
        builder.setView(view)
        // Stores the checked key, or -1 if no button is checked, and passes adapterPosition as
        // read when Done is tapped.
        builder.setPositiveButton(context.resources.getString(R.string.done)) { dialog, _ ->
            multiChoiceSetting.value = radioGroup.checkedRadioButtonId
            listener.onItemEdited(multiChoiceSetting, adapterPosition)
        }
        // Cancel only shows a toast; the setting is left as it was.
        builder.setNegativeButton(context.resources.getString(R.string.cancel)) { dialog, _ ->
            Toast.makeText(
                context,
                context.resources.getString(R.string.setting_not_changed),
                Toast.LENGTH_SHORT
            ).show()
        }
        builder.show()
    }
}
