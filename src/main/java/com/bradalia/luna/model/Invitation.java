package com.bradalia.luna.model;

/**
 * A pending invitation to a device. identifier is the invited user's id, or "phone:NUMBER" /
 * "email:ADDRESS" for someone not yet in the app; type is the access level and rule the id of the
 * schedule rule that limits a guest.
 */
public class Invitation {
    public String deviceID;
    public String Name;
    public String identifier;
    public String type;
    public String rule;
    public String invitationID;

    private static final String PHONE_PREFIX = "phone:";

    /**
     * The phone number when the invitation went to a phone number, otherwise null.
     */
    public String getPhoneNumber() {
        return identifier != null && identifier.startsWith(PHONE_PREFIX)
            ? identifier.substring(PHONE_PREFIX.length()) : null;
    }

    /**
     * The identifier under which the invited user is stored in the local database.
     */
    public String getDatabaseIdentifier() {
        return identifier;
    }
}
