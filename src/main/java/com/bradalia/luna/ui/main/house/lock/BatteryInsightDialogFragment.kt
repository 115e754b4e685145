/*
 * Shows a bottom sheet explaining a lock's battery status. newInstance stores the battery info,
 * lock name and notification flag as fragment arguments, and lazy properties read them back on
 * first use. onCreate injects the URL builder before any view exists, and onStart opens the sheet
 * without a collapsed stage. onViewCreated picks the indicator, description, divider, learn-more
 * button and footer by battery state and owner flag. The description and footer texts are
 * spannables built with a bold typeface, bullet spans and a clickable link that opens a support
 * article through the injected builder.
 */
package com.bradalia.luna.ui.main.house.lock

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BulletSpan
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.BundleCompat
import com.bradalia.luna.R
import com.bradalia.luna.databinding.DialogBatteryInsightBinding
import com.bradalia.luna.model.BatteryInfo
import com.bradalia.luna.model.BatteryState
import com.bradalia.luna.ui.widgets.CustomTypefaceSpan
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.util.Locale
import javax.inject.Inject
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat
import unnamed.AppComponent
import unnamed.BatteryInsightDialogComposables
import unnamed.BatteryStateUtils
import unnamed.BrandUrlBuilder
import unnamed.SupportArticle

class BatteryInsightDialogFragment : BottomSheetDialogFragment() {

    /**
     * Assigned in onCreateView. It is read in onViewCreated and again whenever the footer link
     * redraws, so neither may run before inflation.
     */
    lateinit var binding: DialogBatteryInsightBinding

    /**
     * Read once on first access and cached. The value may be null because newInstance accepts a
     * null BatteryInfo, and requireArguments throws if the fragment was created without arguments.
     */
    private val batteryInfoLazy: BatteryInfo? by lazy { loadBatteryInfo() }
    private val lockNameLazy: String by lazy { loadLockName() }
    private val notificationsEnabledLazy: Boolean by lazy { loadNotificationsEnabled() }

    private fun loadBatteryInfo(): BatteryInfo? {
        val bundle: Bundle = requireArguments()
        return BundleCompat.getParcelable(bundle, BATTERY_INFO_ARG, BatteryInfo::class.java)
    }

    /**
     * The !! throws if the key is absent; newInstance always stores a non-null name under it.
     */
    private fun loadLockName(): String {
        val bundle: Bundle = requireArguments()
        return bundle.getString(LOCK_NAME_ARG)!!
    }

    /**
     * getBoolean yields false when the key is missing, so notifications count as disabled by
     * default.
     */
    private fun loadNotificationsEnabled(): Boolean {
        val bundle: Bundle = requireArguments()
        return bundle.getBoolean(NOTIFICATIONS_ENABLED_ARG)
    }

    /**
     * Set by the inject call in onCreate and needed by both the learn-more button and the footer
     * link.
     */
    @Inject
    lateinit var brandedUrlCreator: BrandUrlBuilder

    override fun getTheme(): Int = 2132083540

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onCreateView and onViewCreated, so brandedUrlCreator is
        // ready before any click listener can fire.
        AppComponent.getInstance().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogBatteryInsightBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The dialog and its behavior exist by onStart. If the dialog is not a BottomSheetDialog the
     * safe cast gives null and the sheet keeps its default behavior.
     */
    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { dialog ->
            dialog.behavior?.let { behavior ->
                behavior.setSkipCollapsed(true)
                behavior.setState(3)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val batteryInfo = batteryInfoLazy
        val lockName = lockNameLazy

        binding.betaBadgeComposeView.setContent(BatteryInsightDialogComposables.insightBadge)
        binding.betaBadgeComposeView.setVisibility(View.VISIBLE)

        // A null batteryInfo counts as non-owner, so the non-owner subtitle is used.
        binding.subtitleTextView.text = if (batteryInfo?.isOwner == true) {
            getString(R.string.battery_insight_subtitle_owner, lockName)
        } else {
            getString(R.string.battery_insight_subtitle_non_owner, lockName)
        }

        binding.learnMoreButton.setOnClickListener { openLearnMore(it) }
        binding.closeButton.setOnClickListener { closeDialog(it) }

        // getFont can return null, in which case the !! throws; one typeface is shared by every
        // bold span built below.
        val boldTypeface = ResourcesCompat.getFont(requireContext(), R.font.roboto_medium)!!

        val batteryState = batteryInfo?.state
        // A null state covers both missing battery info and a missing state. In those cases, as
        // well as CHECK_BATTERY and UNKNOWN, the indicator is hidden and the generic text is
        // aligned to the start.
        if (batteryState == BatteryState.CHECK_BATTERY || batteryState == BatteryState.UNKNOWN || batteryState == null) {
            binding.batteryIndicatorContainer.visibility = View.GONE
            binding.descriptionTextView.text = buildSufficientText(boldTypeface)
            binding.descriptionTextView.gravity = Gravity.START
        } else {
            // Reached only with SUFFICIENT, LOW or CRITICALLY_LOW, so batteryInfo is non-null
            // here.
            binding.batteryIndicatorContainer.setBackgroundResource(getBatteryIconRes(batteryState))
            binding.batteryLevelIcon.setImageResource(BatteryStateUtils.getLevelIconRes(batteryInfo))
            binding.batteryLevelIcon.setColorFilter(BatteryStateUtils.getIconColor(batteryState))
            binding.percentTextView.setTextColor(BatteryStateUtils.getStateTextColor(batteryState, requireContext()))
            binding.levelTextView.text = BatteryStateUtils.getLevelText(batteryState)
            binding.levelTextView.setTextColor(
                BatteryStateUtils.getStateTextColor(
                    batteryState,
                    requireContext(),
                    R.color.source_status_text_color
                )
            )
        }

        // The when is exhaustive over the enum plus null. For SUFFICIENT, LOW and CRITICALLY_LOW
        // the state came from a non-null batteryInfo, so the !! cannot fail.
        binding.descriptionTextView.text = when (batteryState) {
            BatteryState.SUFFICIENT -> buildDaysLeftText(batteryInfo!!, boldTypeface)
            BatteryState.LOW -> buildLowBatteryText(batteryInfo!!, boldTypeface)
            BatteryState.CRITICALLY_LOW -> buildCriticalDescription(boldTypeface)
            BatteryState.CHECK_BATTERY, BatteryState.UNKNOWN, null -> buildSufficientText(
                boldTypeface
            )
        }

        // A missing batteryInfo shows a percent of 0.
        binding.percentTextView.text =
            getString(R.string.configure_lock_battery_strength_percent_label, batteryInfo?.percent ?: 0)

        // SUFFICIENT with an owner shows the divider. SUFFICIENT with a non-owner makes it
        // INVISIBLE, which keeps its space, and every other state removes it.
        binding.divider.visibility =
            if (batteryInfo?.state == BatteryState.SUFFICIENT) {
                // batteryInfo is smart-cast to non-null here, because a null one would have made
                // the state comparison false.
                if (batteryInfo.isOwner) View.VISIBLE else View.INVISIBLE
            } else {
                View.GONE
            }

        // Learn more is hidden only for SUFFICIENT; every other state, including null, shows it.
        binding.learnMoreButton.visibility =
            if (batteryInfo?.state == BatteryState.SUFFICIENT) View.GONE else View.VISIBLE

        // The footer is visible only for an owner with SUFFICIENT battery. Its text below is still
        // filled in even when it is hidden.
        binding.footerTextView.visibility =
            if (batteryInfo?.state != BatteryState.SUFFICIENT || batteryInfo?.isOwner != true)
                View.GONE else View.VISIBLE

        if (areNotificationsEnabled()) {
            binding.footerTextView.text = buildNotificationsText(boldTypeface)
            binding.footerTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.select_configure_lock_bell_icon, 0, 0, 0
            )
            // A ClickableSpan only receives taps when the TextView has a LinkMovementMethod. The
            // disabled branch has no link, so it sets none.
            binding.footerTextView.movementMethod = LinkMovementMethod.getInstance()
        } else {
            binding.footerTextView.text = getString(R.string.battery_insight_footer)
            binding.footerTextView.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.bell_disabled_icon, 0, 0, 0
            )
        }
    }

    /**
     * Builds the critical-state description: the replacement prompt, then the bold "now" phrase,
     * then a blank line and the bold replacement instructions.
     */
    private fun buildCriticalDescription(boldTypeface: Typeface) = SpannableStringBuilder().apply {
        append(getString(R.string.battery_critical_desc_replace))
        append(' ')
        append(
            SpannableString(getString(R.string.battery_critical_now)).apply {
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
        append("\n\n")
        append(
            SpannableString(getString(R.string.battery_replacement_instructions)).apply {
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }

    /**
     * Bolds only the first place the formatted month occurs in the localized string. For example,
     * if daysLeft points to a date in the next month, that month's full name and four-digit year
     * are inserted and emphasized.
     */
    private fun buildDaysLeftText(batteryInfo: BatteryInfo, boldTypeface: Typeface): CharSequence {
        val daysLeft = batteryInfo.daysLeft
        val expectedMonth = formatExpiryMonth(daysLeft)
        val text = getString(R.string.battery_sufficient_До, expectedMonth)
        return SpannableString(text).apply {
            val start = text.indexOf(expectedMonth)
            val end = start + expectedMonth.length
            setSpan(CustomTypefaceSpan(boldTypeface), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Counts daysFromNow from the device's current local date; a value of 0 gives the current
     * month and year.
     */
    private fun formatExpiryMonth(daysFromNow: Int): String {
        val date: LocalDate = LocalDate.now().plusDays(daysFromNow)
        // The Locale.US formatter prints English month names whatever the device language is, so
        // the month text may differ from the language of the surrounding string.
        val formatter = DateTimeFormat.forPattern("MMMM yyyy").withLocale(Locale.US)
        return formatter.print(date)
    }

    /**
     * Builds the low-battery description. The quantity string chooses the plural form from
     * daysLeft, so 1 and 5 can produce different wordings. That whole first sentence is bold, then
     * plain no-action text follows, then a blank line and the bold replacement instructions.
     */
    private fun buildLowBatteryText(batteryInfo: BatteryInfo, boldTypeface: Typeface) = SpannableStringBuilder().apply {
        append(
            SpannableString(
                getString(
                    R.string.battery_low_battery_desc_replace,
                    resources.getQuantityString(R.plurals.days, batteryInfo.daysLeft, batteryInfo.daysLeft)
                )
            ).apply {
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
        append(' ')
        append(getString(R.string.battery_low_no_action))
        append("\n\n")
        append(
            SpannableString(getString(R.string.battery_replacement_instructions)).apply {
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }

    /**
     * Builds the generic description: a no-action sentence with a bold follow-up, then two
     * bulleted steps, each indented by the bullet_gap_width dimension.
     */
    private fun buildSufficientText(boldTypeface: Typeface) = SpannableStringBuilder().apply {
        append(getString(R.string.battery_sufficient_no_action))
        append(' ')
        append(
            SpannableString(getString(R.string.battery_sufficient_100_days)).apply {
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
        // The two newlines start each bullet as its own paragraph, because BulletSpan draws at the
        // start of the paragraph it covers.
        append('\n')
        append('\n')
        append(
            SpannableString(getString(R.string.battery_sufficient_remove_product)).apply {
                setSpan(
                    BulletSpan(resources.getDimensionPixelSize(R.dimen.bullet_gap_width)),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
        append('\n')
        append('\n')
        append(
            SpannableString(getString(R.string.battery_sufficient_gently_press_button)).apply {
                setSpan(
                    BulletSpan(resources.getDimensionPixelSize(R.dimen.bullet_gap_width)),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }

    /**
     * Builds the footer text for when notifications are enabled. It is a plain prefix followed by
     * an underlined, bold, tappable phrase.
     */
    private fun buildNotificationsText(boldTypeface: Typeface) = SpannableStringBuilder().apply {
        append(getString(R.string.battery_critical_low_prefix))
        append(' ')
        append(
            SpannableString(getString(R.string.update_your_preferences)).apply {
                setSpan(UnderlineSpan(), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                setSpan(
                    CustomTypefaceSpan(boldTypeface),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    object : ClickableSpan() {
                        // Opens the battery notification settings support article through the
                        // injected URL builder.
                        override fun onClick(widget: View) {
                            startActivity(
                                brandedUrlCreator.createViewIntent(
                                    SupportArticle.BATTERY_NOTIFICATIONS_SETTINGS
                                )
                            )
                        }

                        // The superclass sets the link color and underline; resetting the color to
                        // the footer's text color keeps only the underline and bold as link cues.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = binding.footerTextView.currentTextColor
                        }
                    },
                    0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        )
    }

    /**
     * Returns the cached argument value; it is read only when onViewCreated chooses the footer
     * content.
     */
    private fun areNotificationsEnabled(): Boolean = notificationsEnabledLazy

    private fun openLearnMore(view: View) {
        startActivity(brandedUrlCreator.createViewIntent(SupportArticle.BATTERY_REPLACEMENT_GUIDE))
    }

    private fun closeDialog(view: View) {
        dismiss()
    }

    /**
     * onViewCreated calls this only for SUFFICIENT, LOW or CRITICALLY_LOW, so the else branch only
     * covers the remaining enum values.
     */
    private fun getBatteryIconRes(batteryState: BatteryState): Int = when (batteryState) {
        BatteryState.SUFFICIENT -> R.drawable.strength_sufficient
        BatteryState.LOW -> R.drawable.strength_low
        BatteryState.CRITICALLY_LOW -> R.drawable.strength_critical_low
        else -> R.drawable.strength_sufficient
    }

    companion object {
        /**
         * These keys are shared by newInstance and the lazy loaders; a key changed on one side
         * only would make the loaders miss the argument.
         */
        private const val BATTERY_INFO_ARG = "batteryInfo"
        private const val LOCK_NAME_ARG = "lockName"
        private const val NOTIFICATIONS_ENABLED_ARG = "notificationsEnabled"

        fun newInstance(
            batteryInfo: BatteryInfo?,
            lockName: String,
            notificationsEnabled: Boolean
        ): BatteryInsightDialogFragment {
            // The 2 is only an initial capacity; the bundle grows to hold all three entries.
            val args = Bundle(2).apply {
                putParcelable(BATTERY_INFO_ARG, batteryInfo)
                putString(LOCK_NAME_ARG, lockName)
                putBoolean(NOTIFICATIONS_ENABLED_ARG, notificationsEnabled)
            }

            // Arguments are attached before the fragment is shown, so requireArguments in the lazy
            // loaders succeeds once the view is created.
            return BatteryInsightDialogFragment().apply {
                arguments = args
            }
        }
    }
}
