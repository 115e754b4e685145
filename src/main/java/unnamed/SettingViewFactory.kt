package unnamed

import android.view.View
import com.bradalia.luna.settings.base.view.viewholder.SettingModelViewHolder
import com.bradalia.luna.settings.base.view.viewholder.StatusTextWithIconViewHolder
import com.bradalia.luna.settings.base.view.viewholder.TitleSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.BooleanSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.FactoryResetSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.HeaderSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.ImmutableStringSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.LambdaSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.MultiChoiceSettingViewHolder
import com.bradalia.luna.ui.settings.viewholder.MutableStringSettingViewHolder

/**
 * Builds the view holder of a settings row (SettingsAdapter). The view type is the row's layout,
 * the one each DeclaredLayoutResourceSetting subclass declares.
 */
class SettingViewFactory {
    fun createViewHolder(view: View, layoutResId: Int): SettingModelViewHolder = when (layoutResId) {
        2131624435 -> FactoryResetSettingViewHolder(view) // FactoryResetSetting
        2131624436 -> HeaderSettingViewHolder(view) // HeaderSetting
        2131624437 -> ImmutableStringSettingViewHolder(view) // ImmutableStringSetting
        2131624438 -> LambdaSettingViewHolder(view) // LambdaSetting
        2131624439 -> MultiChoiceSettingViewHolder(view) // MultiChoiceSetting
        2131624440 -> MutableStringSettingViewHolder(view) // MutableStringSetting
        // SectionSeparator: a divider that shows no value.
        2131624441 -> object : SettingModelViewHolder(view) {}
        2131624442 -> StatusTextWithIconViewHolder(view) // StatusSetting.LAYOUT
        2131624443 -> TitleSettingViewHolder(view) // ImmutableTitleSetting
        2131624444 -> BooleanSettingViewHolder(view) // BooleanSetting
        else -> throw IllegalArgumentException("No settings row for layout $layoutResId")
    }
}
