package unnamed

import com.google.i18n.phonenumbers.PhoneNumberUtil

/** A country of the phone-number pickers: its region code (e.g. "US") and its localized name. */
class Country {
    var code: String = ""

    var name: String = ""

    /** What the country picker's row shows: the name. */
    val label: String
        get() = name

    /**
     * The phone field's hint once this country is chosen: the region's example mobile number in
     * national format, or "" when the region has none.
     */
    val phoneHint: String
        get() {
            val util = PhoneNumberUtil.getInstance()
            val example = util.getExampleNumberForType(code, PhoneNumberUtil.PhoneNumberType.MOBILE)
                ?: return ""
            return util.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
        }
}
