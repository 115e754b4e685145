/*
 * Helpers for guest and credential management screens: stateless companion functions find a user's
 * access rule on a lock, navigate back, build divider decorations and load images, and one
 * instance method decides whether credentials may be managed on a lock. Only that instance method
 * uses the feature repository and device data provider passed to the constructor.
 */
package com.bradalia.luna.ui.settings.accessManagement

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.MatterEnrollmentStatus
import com.bradalia.luna.model.User
import com.bradalia.luna.model.deviceProperty.MatterEnrollment
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.ui.widgets.ConditionalDividerItemDecoration
import com.tallevo.device.core.model.DeviceId
import com.bumptech.glide.Glide
import org.joda.time.DateTimeZone
import unnamed.AppFeatureRepository
import unnamed.AugustDeviceDataProvider
import unnamed.FeatureFlags
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import unnamed.Logger4
import unnamed.LoggerProvider

class GuestManagementUtils (
    private val appFeatures: AppFeatureRepository,
    private val deviceDataProvider: AugustDeviceDataProvider
) {

    companion object {
        private val LOGGER: Logger4 = LoggerProvider.getLogger(GuestManagementUtils::class.java.simpleName)

        /**
         * An explicit rule from the lock wins. With several rules it logs a warning and returns
         * the first, e.g. three rules yield rules[0]. With none it converts the user's credential
         * schedule into a rule, and returns null if there is no schedule either.
         */
        fun findRuleForUser(profileUser: User, lock: Lock): Rule? {
            val rules = lock.getRulesForUser(profileUser)
            val rule = when {
                rules == null -> null
                rules.isEmpty() -> null
                rules.size == 1 -> rules[0]
                rules.size > 1 -> {
                    LOGGER.warn(
                        "Multiple rules found for user ${profileUser.fullName()} to ${lock.getName()}",
                    )
                    // Return the first rule.
                    rules[0]
                }
                else -> throw RuntimeException("Unreachable")
            }

            // The schedule is read in the JVM default zone, so the resulting rule depends on the
            // phone's time zone setting.
            return rule ?: lock.getCredentialScheduleByUser(profileUser)
                ?.toRule(DateTimeZone.getDefault())
        }

        @Suppress("TooGenericExceptionCaught")
        fun navigateUp(fragment: Fragment) {
            // findNavController throws IllegalStateException when the fragment is not hosted by
            // navigation; the activity's back action is used in that case.
            try {
                NavHostFragment.findNavController(fragment).navigateUp()
            } catch (ex: IllegalStateException) {
                fragment.requireActivity().onBackPressed()
            }
        }

        @Suppress("MagicNumber")
        fun createDividerDecoration(
            context: Context,
            conditions: Array<(View, RecyclerView) -> Boolean>? = null,
            exceptions: Array<(View, RecyclerView) -> Boolean>? = null,
            layoutOrientation: Int = 5,
        ): ConditionalDividerItemDecoration {
            // layoutOrientation is passed through unchanged. Conditions and exceptions are added
            // in array order, and a null array adds nothing.
            return ConditionalDividerItemDecoration(context, layoutOrientation).apply {
                // Set the drawable used
                val dividerDrawable =
                    context.resources.getDrawable(R.drawable.credential_management_divider, context.theme)!!
                setDrawable(dividerDrawable)

                conditions?.forEach { conditionalDrawCondition ->
                    addCondition(conditionalDrawCondition)
                }

                exceptions?.forEach {
                    addException(it)
                }
            }
        }

        @Suppress("SpreadOperator")
        fun loadImageInto(context: Context, imageUrl: String?, into: ImageView) {
            val options = DrawableTransitionOptions.withCrossFade()

            // The placeholder shows while loading; the result is scaled with centerInside and
            // cross-faded in.
            Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.august_logo_white)
                .centerInside()
                .transition(options)
                .into(into)
        }
    }

    /**
     * Throws IllegalStateException unless the guestManagementVersion flag equals 2. Returns false
     * for an unknown device. Returns true when the device has no MatterEnrollment property, or
     * when its status is NONE or DISENROLLED. Returns false when the status is STARTED or
     * ENROLLED.
     */
    suspend fun isCredentialManagementAllowed(lockId: DeviceId): Boolean {
        val guestVersion = appFeatures.fetch(FeatureFlags.guestManagementVersion)
        check(guestVersion == 2) { "Illegal guestManagementVersion: $guestVersion" }

        val device = deviceDataProvider.getDeviceInfoOrNull(lockId) ?: return false
        val enrollment = device.properties.get(MatterEnrollment::class.java) ?: return true

        // The when has no else, so a new MatterEnrollmentStatus value stops compilation here until
        // it is handled.
        return when (enrollment.status) {
            MatterEnrollmentStatus.NONE,
            MatterEnrollmentStatus.DISENROLLED -> true
            MatterEnrollmentStatus.STARTED,
            MatterEnrollmentStatus.ENROLLED -> false
        }
    }
}
