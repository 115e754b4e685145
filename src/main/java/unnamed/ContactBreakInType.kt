/*
 * Three break-in and contact choices, each paired with a title and a description string resource.
 * The declaration order sets each constant's ordinal and the order that entries() yields them.
 */
package unnamed

import androidx.annotation.StringRes

internal enum class ContactBreakInType(
    @StringRes val typeTitle: Int,
    @StringRes val typeDescription: Int,
) {
    BreakInAndContact(
        R.string.security_callPolice_contactAndBreakIn,
        R.string.security_callPolice_contactAndBreakInDescription,
    ),
    BreakInOnly(
        R.string.security_callPolice_breakInOnly,
        R.string.security_callPolice_breakInOnlyDescription,
    ),
    ContactOnly(
        R.string.security_callPolice_contactOnly,
        R.string.security_callPolice_contactOnlyDescription,
    );
}
