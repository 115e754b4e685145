/*
 * Lists the account actions a screen can offer, each flagged with whether it is shown; only NONE
 * is hidden.
 */
package unnamed

enum class AccountActionType(
    val isActionVisible: Boolean,
) {
    NONE(isActionVisible = false),
    SETUP_ACCOUNT(isActionVisible = true),
    SETUP_ACCOUNT_DISABLED(isActionVisible = true),
    MANAGE_ACCOUNT(isActionVisible = true),
    MANAGE_ACCOUNT_TOKENIZED(isActionVisible = true),
    MANAGE_ACCOUNT_THROUGH_INSTALLED_APP(isActionVisible = true),
    MANAGE_ACCOUNT_BY_DOWNLOADING_APP(isActionVisible = true),
    LINK_APP(isActionVisible = true),
    AIRBNB_SETUP_ACCOUNT_OWNER(isActionVisible = true),
}
