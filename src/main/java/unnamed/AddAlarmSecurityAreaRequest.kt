package unnamed

/** The body of a new security area on an alarm hub: its name (SecurityAreasViewModel.addAlarmSecurityArea). */
data class AddAlarmSecurityAreaRequest(
    @SerializedName("name")
    private val name: String
)
