/*
 * Models a window actuator system together with its users, invitations, access rules and
 * messaging-channel settings. One secondary constructor builds it from a stored WindowSystemInfo
 * by resolving owner, guest and rule ids through database lookups. The other builds it from a
 * WindowActuatorSystemResponse, copying each user map key into UserID and filtering and parsing
 * the rule hash. The owner, guest, invited and all-user getters each rebuild a private reusable
 * set on every call. Rule and access queries go through getGuests, so a guest's rules are the
 * accessRules entries named in its UserInfo.rules.
 */
package com.bradalia.luna.windowactuators.model

import android.text.TextUtils
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Invitation
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.User
import com.bradalia.luna.model.User.UserInfo
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.model.schedule.RuleResponse
import io.reactivex.Single
import org.joda.time.DateTimeZone
import unnamed.ChannelConfig as DeviceProtocol
import unnamed.AccessLevel2 as InvitationType
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import unnamed.HtmlUtil
import unnamed.WindowSystemInfo
import unnamed.WindowSystemRepository

/**
 * WindowActuatorDevice receives systemId, serialNumber, hubName and the WINDOW_ACTUATOR_SYSTEM
 * type; equals, hashCode and toString are written out below instead of generated.
 */
data class WindowActuatorSystem(
        var systemId: String,
        var hubName: String,
        var houseId: String,
        var serialNumber: String,
        var houseName: String,
        val location: UniversalDeviceLocation?,
        val users: HashMap<String, UserInfo>,
        val invitations: List<Invitation>,
        val timezone: DateTimeZone,
        val accessRules: Map<String, Rule>,
        var pubSubChannel: String? = null,
        var ratchet: String? = null,
        var provisionKey: String? = null,
        var messagingProtocol: String? = null,
        var messagingURL: String? = null,
        var hubType: HubType? = null
) : WindowActuatorDevice(systemId, serialNumber, hubName, AugDeviceType.WINDOW_ACTUATOR_SYSTEM),
        DeviceProtocol {

    enum class Role {
        OWNER,
        GUEST,
        UNKNOWN
    }

    /**
     * Each getter clears and refills its own set and returns that same instance, so a set a caller
     * holds changes when that getter runs again.
     */
    private val allUsersSet = HashSet<User>()
    private val allGuestUsersSet = HashSet<User>()
    private val ownersSet = HashSet<User>()
    private val guestsSet = HashSet<User>()
    private val invitedOwnerAndGuestsSet = HashSet<User>()

    /**
     * Ids with no stored user are dropped from users and invitations, and rule ids with no stored
     * rule are dropped from accessRules; ratchet and provisionKey come straight from the stored
     * info.
     */
    constructor(info: WindowSystemInfo) :
            this(
                    info.systemId,
                    info.hubName,
                    info.houseId,
                    info.serialNumber,
                    info.houseName,
                    UniversalDeviceLocation(info.latitude, info.longitude),
                    getUsers(info.ownerIds, info.guestIds),
                    getInvitations(
                            info.systemId,
                            info.invitedOwnerIds,
                            info.invitedGuestIds
                    ),
                    getTimezoneData(info.timezone),
                    getRules(info.ruleIds),
                    info.pubSubChannel,
                    info.ratchet,
                    info.provisionKey,
                    info.messagingProtocol,
                    info.messagingUrl,
                    HubType.getHubType(info.hubType)
            )

    /**
     * Null house fields become empty strings and null users or invitations become empty
     * collections. The time zone is HTML-unescaped before lookup, with the default zone used when
     * it is absent. ratchet and provisionKey start null until updateHubRegistrationInfo or
     * updateWifiConnectionInfo sets them.
     */
    constructor(info: WindowActuatorSystemResponse) :
            this(
                    info.systemId,
                    info.hubName,
                    info.houseId ?: "",
                    info.serialNumber ?: "",
                    info.houseName ?: "",
                    info.location,
                    complementUserData(info.users),
                    info.invitations ?: emptyList(),
                    info.timeZone?.let { DateTimeZone.forID(HtmlUtil.unescapeHtml(it)) }
                            ?: DateTimeZone.getDefault(),
                    filterRuleHash(info.ruleHash, info.timeZone),
                    info.pubsubChannel,
                    null,
                    null,
                    info.messagingProtocol,
                    info.messagingURL,
                    HubType.getHubType(info.hubCapabilities?.type),
            )

    /**
     * Matches on phone number only and returns the first matching invitation, or null if none
     * matches.
     */
    fun getInvitation(user: User): Invitation? =
            invitations.firstOrNull { invitation -> invitation.phoneNumber == user.phoneNumber }

    /**
     * The result is the union of owners, guests and invited users, with duplicates merged by User
     * equality; this also rebuilds the three underlying sets.
     */
    fun getAllUsers(): Set<User> {
        allUsersSet.clear()
        allUsersSet.addAll(getOwners())
        allUsersSet.addAll(getGuests())
        allUsersSet.addAll(getInvitedOwnerAndGuests())
        return allUsersSet
    }

    fun getAllGuestUsers(): Set<User> {
        allGuestUsersSet.clear()
        allGuestUsersSet.addAll(getGuests())
        allGuestUsersSet.addAll(getInvitedOwnerAndGuests())
        return allGuestUsersSet
    }

    /**
     * Guests are entries whose UserType is "user" or "limited". A user found by UserID gets the
     * matching accessRules merged into its existing rules; an unknown id yields a User built from
     * the UserInfo.
     */
    fun getGuests(): Set<User> {
        guestsSet.clear()

        users
                .apply {
                    entries.forEach {
                        val userInfo: UserInfo = it.value
                        if (isGuest(userInfo)) {
                            val guest = User.getFromDB(userInfo.UserID)
                            if (guest != null) {
                                val ruleKeys = userInfo.rules
                                if (ruleKeys != null && ruleKeys.isNotEmpty()) {
                                    val rules = guest.rules
                                    // Keys absent from accessRules are skipped; with ruleKeys
                                    // ["a","b"] and only "a" in accessRules, only "a" is added.
                                    for (ruleKey in ruleKeys) accessRules[ruleKey]?.let { rules.put(ruleKey, it) }
                                    guest.rules = rules
                                    // The email and phone overrides are applied only inside this
                                    // branch, that is, when the entry lists at least one rule key.
                                    if (!TextUtils.isEmpty(userInfo.email)) guest.email = userInfo.email
                                    if (!TextUtils.isEmpty(userInfo.phoneNo)) guest.phoneNumber = userInfo.phoneNo
                                }
                                guestsSet.add(guest)
                            } else {
                                guestsSet.add(User(userInfo))
                            }
                        }
                    }
                }

        return guestsSet
    }

    /**
     * systemId is also the key for equals and hashCode, so setID changes this object's hash.
     */
    override fun getID(): String = systemId
    override fun setID(id: String) {
        this.systemId = id
    }

    /**
     * An invitation whose databaseIdentifier has no stored user becomes a new User with the
     * invitation's phone number and its Name as firstName with an empty lastName. It carries at
     * most one rule; if that rule id is not stored, rules becomes an empty map and a warning is
     * logged.
     */
    fun getInvitedOwnerAndGuests(): Set<User> {
        invitedOwnerAndGuestsSet.clear()
        invitations.forEach { invitation ->
            val invitedUser = User.getFromDB(invitation.databaseIdentifier) ?: User().apply {
                phoneNumber = invitation.phoneNumber
                invitation.Name?.let {
                    firstName = it
                    lastName = ""
                }
                if (invitation.rule != null) {
                    val rulesMap: MutableMap<String, Rule> = HashMap(1)
                    val databaseRule: Rule? = Rule.getFromDB(invitation.rule)
                    if (databaseRule != null) {
                        LOG.debug("Rule found (id={}, rule={}", invitation.rule, databaseRule)
                        invitation.rule?.let { rulesMap.put(it, databaseRule) }
                    } else {
                        LOG.warn("Rule for id {} is null", invitation.rule)
                    }
                    rules = rulesMap
                }
            }
            invitedOwnerAndGuestsSet.add(invitedUser)
        }
        return invitedOwnerAndGuestsSet
    }

    /**
     * Returns an empty list when the system has no guests or no access rules. Otherwise it keeps
     * the user's own Rule objects whose identifier matches an access rule, in accessRules order.
     * For example, user rules x,y against access rules y,z give [user's y].
     */
    fun getRulesForUser(user: User): List<Rule> {
        if (getGuests().isEmpty()) return ArrayList()
        if (accessRules.isEmpty()) return ArrayList()

        val userRules = HashMap<String?, Rule>()
        for (nextRule in user.rules.values) {
            // Rules without an identifier cannot match and are ignored.
            if (nextRule.identifier != null) userRules[nextRule.identifier] = nextRule
        }

        val rules = ArrayList<Rule>(userRules.size)
        for (rule in accessRules.values) {
            userRules[rule.identifier]?.let { rules.add(it) }
        }

        return rules
    }

    /**
     * Unlike getRulesForUser, this reads the rules of the guest record rebuilt by getGuests, keyed
     * by their map key, not the rules on the passed user. Anyone who is not a guest by User
     * equality gets an empty list.
     */
    fun getLatestRulesForUser(user: User): List<Rule> {
        if (getGuests().isEmpty()) return emptyList()
        if (accessRules.isEmpty()) return emptyList()

        val userRules = HashMap<String?, Rule>()
        val rules = ArrayList<Rule>()

        if (hasGuest(user)) {
            // first() throws if no rebuilt guest has the same getUserID value.
            getGuests().first { it.getUserID() == user.getUserID() }
                    .rules.forEach { entry ->
                        userRules[entry.key] = entry.value
                    }

            for (rule in accessRules.values) {
                userRules[rule.identifier]?.let { rules.add(it) }
            }
        }

        return rules
    }

    /**
     * Picks the rule with the earliest nextAccessDate and skips rules without one. For dates 10:00
     * then 09:00, the first sets the candidate and the second replaces it; with no dated rules the
     * result is null.
     */
    fun getNextRuleForUser(user: User): Rule? {
        val rules = getLatestRulesForUser(user)

        var nextAccessRule: Rule? = null
        for (rule in rules) {
            val nextTime = rule.nextAccessDate
            if (nextTime != null) {
                if (nextAccessRule == null) nextAccessRule = rule
                // On the first dated rule the candidate is compared with itself; isBefore is
                // false, so it stays.
                nextAccessRule = if (nextTime.isBefore(nextAccessRule!!.nextAccessDate)) rule else nextAccessRule
            }
        }
        return nextAccessRule
    }

    /**
     * Owners are "superuser" entries looked up by map key. A stored user gets any non-empty email
     * and phone from the UserInfo. Otherwise the key is written into that UserInfo's UserID, which
     * mutates the entry in users, before the User is built.
     */
    fun getOwners(): Set<User> {
        ownersSet.clear()

        users
                .apply {
                    entries.forEach {
                        val userInfo: UserInfo = it.value
                        if (isOwner(userInfo)) {
                            val owner = User.getFromDB(it.key)
                            if (owner != null) {
                                if (!TextUtils.isEmpty(userInfo.email)) {
                                    owner.email = userInfo.email
                                }
                                if (!TextUtils.isEmpty(userInfo.phoneNo)) {
                                    owner.phoneNumber = userInfo.phoneNo
                                }
                                ownersSet.add(owner)
                            } else {
                                userInfo.UserID = it.key
                                ownersSet.add(User(userInfo))
                            }
                        }
                    }
                }

        return ownersSet
    }

    /**
     * Null gives false, and an empty rule list gives true. That means any non-null user who is not
     * a guest, or a guest with no matching rules, has access; otherwise one rule granting access
     * now is enough.
     */
    fun hasAccess(theUser: User?): Boolean {
        if (theUser == null) return false

        val rules = getLatestRulesForUser(theUser)
        if (rules.isEmpty()) return true

        return rules.any { rule -> rule.hasAccessNow() }
    }

    /**
     * Both checks rebuild their set on every call and then compare by User equality.
     */
    fun hasGuest(user: User): Boolean = getGuests().contains(user)

    fun hasOwner(user: User): Boolean = getOwners().contains(user)

    /**
     * Parsed from messagingProtocol on each read.
     */
    override val protocol: DeviceProtocol.Protocol
        get() = DeviceProtocol.Protocol.fromString(messagingProtocol)

    override val protocolURL: String? get() = messagingURL

    /**
     * An unset channel reads as an empty string.
     */
    override val channel: String get() = pubSubChannel ?: ""

    /**
     * UserType values other than these three put an entry in neither getOwners nor getGuests.
     */
    private fun isGuest(userInfo: UserInfo): Boolean =
            userInfo.UserType == USER || userInfo.UserType == LIMITED

    private fun isOwner(userInfo: UserInfo): Boolean = userInfo.UserType == TYPE_SUPER_USER

    /**
     * Two systems with the same systemId are equal even if their users or rules differ.
     */
    override fun equals(other: Any?): Boolean =
            other is WindowActuatorSystem && systemId == other.systemId

    override fun hashCode(): Int = this.systemId.hashCode()

    /**
     * The local users entry is removed only after the repository's Single succeeds, and the same
     * instance is emitted. On error, map is skipped and users stay unchanged.
     */
    fun removeUserFromWindowSystem(
            windowSystemRepository: WindowSystemRepository,
            user: User
    ): Single<WindowActuatorSystem> {
        return windowSystemRepository
                .removeUser(getID(), user.getUserID())
                .map<WindowActuatorSystem> { _ ->
                    users.remove(user.getUserID())
                    this
                }
    }

    /**
     * False when the feature flag is off or hubType is null or not OMNI.
     */
    fun supportOmniHub(): Boolean {
        return AppFeaturesModel.isOmniHubEnabled() && hubType == HubType.OMNI
    }

    override fun toString(): String {
        return "WindowActuatorSystem(systemId=$systemId, hubName=$hubName, houseId=$houseId, " +
                "serialNumber=$serialNumber, houseName=$houseName, location=$location, users=$users, " +
                "invitations=$invitations, timezone=$timezone, accessRules=$accessRules, " +
                "pubSubChannel=$pubSubChannel, ratchet=$ratchet, provisionKey=$provisionKey, " +
                "messagingProtocol=$messagingProtocol, messagingURL=$messagingURL, hubType=$hubType)"
    }

    /**
     * Registration replaces the channel plus ratchet and provisionKey, while the Wi-Fi update
     * leaves the channel as it is.
     */
    fun updateHubRegistrationInfo(pubSubChannel: String,
                                  ratchet: String,
                                  provisionKey: String) {
        this.pubSubChannel = pubSubChannel
        this.ratchet = ratchet
        this.provisionKey = provisionKey
    }

    fun updateWifiConnectionInfo(ratchet: String,
                                 provisionKey: String) {
        this.ratchet = ratchet
        this.provisionKey = provisionKey
    }

    companion object {
        const val PUBNUB_ACTUATOR_STATUS_CHANGED = "actuatorStatusChanged"
        const val PUBNUB_CONNECTION_STATUS_CHANGED = "deviceConnectionStatusChanged"
        const val PUBNUB_OTA_STATUS_CHANGED = "waSystemOTAStatusChanged"
        const val PUBNUB_USER_ADDED = "user_added_to_wa_system"

        private const val USER = "user"
        private const val LIMITED = "limited"
        private const val TYPE_SUPER_USER = "superuser"

        private val LOG: Logger = LoggerFactory.getLogger(WindowActuatorSystem::class.java.simpleName)

        /**
         * Writes each key into its UserInfo.UserID, which mutates the caller's objects, then
         * returns a new map; null input gives an empty map.
         */
        private fun complementUserData(users: HashMap<String, UserInfo>?): HashMap<String, UserInfo> {
            if (users == null) return HashMap()

            return HashMap(users.mapValues {
                it.value.UserID = it.key
                it.value
            })
        }

        /**
         * Owner invitations come before guest invitations, and ids with no stored user are
         * skipped. Each invitation takes the user's full name and bestIdentifier, with the type
         * set from the InvitationType level.
         */
        private fun getInvitations(systemId: String, ownerInvitations: List<String>, guestInvitations: List<String>): List<Invitation> {
            val invitations = ArrayList<Invitation>()
            for (invitation in ownerInvitations) {
                val ownerUser = User.getFromDB(invitation)
                if (ownerUser != null) {
                    val newInvitation = Invitation()
                    newInvitation.deviceID = systemId
                    newInvitation.Name = ownerUser.fullName()
                    newInvitation.identifier = ownerUser.bestIdentifier
                    newInvitation.type = InvitationType.OWNER.level
                    invitations.add(newInvitation)
                }
            }
            for (invitation in guestInvitations) {
                val guestUser = User.getFromDB(invitation)
                if (guestUser != null) {
                    val newInvitation = Invitation()
                    newInvitation.deviceID = systemId
                    newInvitation.Name = guestUser.fullName()
                    newInvitation.identifier = guestUser.bestIdentifier
                    newInvitation.type = InvitationType.GUEST.level
                    invitations.add(newInvitation)
                }
            }

            return invitations
        }

        /**
         * Rule ids with no stored rule are dropped, and the rest are keyed by their id string.
         */
        private fun getRules(rules: List<String>): Map<String, Rule> {
            val foundRules: MutableMap<String, Rule> = HashMap()
            for (rule in rules) {
                val databaseRule: Rule? = Rule.getFromDB(rule)
                if (databaseRule != null) {
                    foundRules[rule] = databaseRule
                }
            }

            return foundRules
        }

        /**
         * An empty string falls back to the default zone; any other value goes to Joda's forID,
         * which throws on an unknown id.
         */
        private fun getTimezoneData(timeZone: String): DateTimeZone {
            return if (timeZone.length > 0) {
                DateTimeZone.forID(timeZone)
            } else {
                DateTimeZone.getDefault()
            }
        }

        /**
         * Guests are written after owners, so an id in both lists ends up with UserType "user".
         * Ids with no stored user are left out.
         */
        private fun getUsers(owners: List<String>, guests: List<String>): HashMap<String, UserInfo> {
            val users = HashMap<String, UserInfo>()

            for (owner in owners) {
                User.getFromDB(owner)?.let { userFromDB ->
                    users[owner] = userFromDB.toUserInfo().apply { UserType = TYPE_SUPER_USER }
                }
            }

            for (guest in guests) {
                User.getFromDB(guest)?.let { userFromDB ->
                    users[guest] = userFromDB.toUserInfo().apply { UserType = USER }
                }
            }

            return users
        }

        /**
         * Only "recurring" and "temporary" entries are kept, and each is parsed with the
         * HTML-unescaped zone and its map key. A null hash gives an empty map.
         */
        fun filterRuleHash(
                ruleHash: Map<String, RuleResponse>?,
                timeZoneId: String?
        ): Map<String, Rule> {
            return ruleHash
                    ?.filterValues { it.accessType == "recurring" || it.accessType == "temporary" }
                    ?.mapValues { entry ->
                        val timeZone = timeZoneId?.let { DateTimeZone.forID(HtmlUtil.unescapeHtml(it)) }
                                ?: DateTimeZone.getDefault()
                        Rule.parse(entry.value, timeZone, entry.key)
                    }
                    ?: emptyMap()
        }
    }
}
