/*
 * Fills one row of the access-control list from an AccessRowState. The row's feature type picks a
 * title string resource and its access state picks a fallback value string resource. The item's
 * own value text, image flag, enabled flag and clickable flag set the other views, and taps reach
 * the AccessControlItemListener only for clickable rows. bind can run again on the same holder, so
 * each call sets every view it uses.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.databinding.Gmv2ItemTitleValueLinkBinding
import unnamed.AccessControlItemListener
import unnamed.AccessRowState
import unnamed.AccessRowState.AccessState
import unnamed.FeatureType

@StabilityInferred(parameters = 0)
class AccessControlItemViewHolder(view: View, private val listener: AccessControlItemListener) :
    AccessControlViewHolder(view) {

    /**
     * The binding is created once per holder and its views are kept in fields, so bind only has to
     * update them.
     */
    private val binding = Gmv2ItemTitleValueLinkBinding.bind(view)
    private val title: TextView = binding.title
    private val valueText: TextView = binding.valueText
    private var valueImage: ImageView = binding.valueImage
    private val root: View = binding.root
    private val initialized = Unit

    fun bind(item: AccessRowState) {
        // Types not listed fall through to else and get the default title. Several types share one
        // title: TYPE_PANDORA_FINGERPRINT and TYPE_400_BIO_FINGERPRINT show the same title as
        // TYPE_FINGERPRINT.
        val titleRes = when (item.type) {
            FeatureType.TYPE_SCHEDULE, FeatureType.TYPE_WA_SCHEDULE -> 2132017431
            FeatureType.TYPE_ACCESS, FeatureType.TYPE_WA_ACCESS -> 2132017406
            FeatureType.TYPE_DOORBELL -> 2132017396
            FeatureType.TYPE_ENTRYCODE -> 2132017397
            FeatureType.TYPE_RFID -> 2132018347
            FeatureType.TYPE_WA_ACCESS_DEVICE -> 2132017395
            FeatureType.TYPE_FINGERPRINT,
            FeatureType.TYPE_PANDORA_FINGERPRINT,
            FeatureType.TYPE_400_BIO_FINGERPRINT -> 2132019303
            FeatureType.TYPE_FACE -> 2132019253
            FeatureType.TYPE_ALARM_CODE -> 2132017483
            FeatureType.TYPE_ALARM_SECURITY_AREAS -> 2132020836
            FeatureType.TYPE_ALARM_KEY_FOB -> 2132018726
            else -> 2132021524
        }
        title.text = getView().context.getString(titleRes)

        // This when is used as an expression with no else, so it must cover every AccessState. A
        // new state constant fails to compile until it is given a resource here.
        val stateRes = when (item.value) {
            AccessState.STATE_ON -> 2132021181
            AccessState.STATE_OFF -> 2132019730
            AccessState.STATE_REGISTERED,
            AccessState.STATE_ALARM_KEY_FOB_REGISTERED -> 2132021182
            AccessState.STATE_NOT_REGISTERED,
            AccessState.STATE_NOT_REGISTERED_REQUIRE_SCHEDULE_CHANGE,
            AccessState.STATE_ALARM_KEY_FOB_NOT_REGISTERED -> 2132021179
            AccessState.STATE_OWNER -> 2132017417
            AccessState.STATE_GUEST -> 2132017412
            AccessState.STATE_NONE -> 2132017415
            AccessState.STATE_PIN_CODE_ONLY -> 2132017419
            AccessState.STATE_RFID_ONLY -> 2132017225
            AccessState.STATE_TEMPORARY -> 2132017437
            AccessState.STATE_ALWAYS,
            AccessState.STATE_ALWAYS_NO_ENTITY_CREDENTIAL,
            AccessState.STATE_ALWAYS_HAD_ENTRY_CODE_WARNING,
            AccessState.STATE_ALWAYS_HAD_RFID_WARNING,
            AccessState.STATE_ALWAYS_HAD_FINGERPRINT_WARNING,
            AccessState.STATE_ALWAYS_HAD_FACE_WARNING -> 2132017432
            AccessState.STATE_RECURRING -> 2132017435
            AccessState.STATE_KEYPAD_ONLY -> 2132017414
            AccessState.STATE_FINGERPRINT_ONLY -> 2132017411
            AccessState.STATE_CONTACTLESSKEY_ONLY -> 2132017408
            AccessState.STATE_DELETING -> 2132017418
            AccessState.STATE_ALL_DEVICES,
            AccessState.STATE_ALARM_AREA_ACCESS_ALL -> 2132017509
            AccessState.STATE_ALARM_CODE_ENABLED -> 2132017407
            AccessState.STATE_ALARM_CODE_NOT_REGISTERED -> 2132020282
        }

        // Fall back to the state's label when the item has no value text of its own
        var value = item.customValueText
        // The check uses isBlank rather than isEmpty, so a custom text of only spaces also shows
        // the state label.
        if (value.isBlank()) {
            value = getView().context.getString(stateRes)
        }
        valueText.text = value
        // GONE is used, not INVISIBLE, so a hidden image gives its space back to the layout.
        valueImage.visibility = if (item.showValueImage) View.VISIBLE else View.GONE
        valueText.isEnabled = item.isEnabled
        // The listener is replaced on each bind and captures this item, so a recycled row reports
        // the item bound last. Setting a listener makes the root clickable, so taps on
        // non-clickable rows are consumed with no effect.
        root.setOnClickListener {
            if (item.isClickable) {
                listener.onUserSelected(item)
            }
        }
    }

    companion object
}
