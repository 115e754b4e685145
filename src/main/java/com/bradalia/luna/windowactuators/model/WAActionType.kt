/*
 * Gives each action type the string key it carries. The constants fall into general device
 * actions, window and group movement actions, and lock actions.
 */
package com.bradalia.luna.windowactuators.model

enum class WAActionType(val key: String) {

    ACTION_TYPE_SEARCH( "search", ),
    ACTION_TYPE_ASSOCIATE( "associate", ),
    ACTION_TYPE_STATUS( "status", ),
    ACTION_TYPE_LOG( "log", ),
    ACTION_TYPE_OTA( "ota", ),
    ACTION_TYPE_REBOOT( "reboot", ),
    ACTION_TYPE_RESET( "reset", ),
    ACTION_TYPE_OPERATE( "operate", ),
    ACTION_TYPE_GROUP_LINK( "groupLink", ),

    ACTION_TYPE_OPEN("open"),
    ACTION_TYPE_CLOSE("close"),
    ACTION_TYPE_HALF("half"),
    ACTION_TYPE_VENT("vent"),
    ACTION_TYPE_GROUP_OPEN("groupOpen"),
    ACTION_TYPE_GROUP_CLOSE("groupClose"),
    ACTION_TYPE_GROUP_HALF("groupHalf"),
    ACTION_TYPE_GROUP_VENT("groupVent"),
    /**
     * The key is "groupDelink" even though the constant name says UNLINK, so match on key rather
     * than on the name.
     */
    ACTION_TYPE_GROUP_UNLINK("groupDelink"),

    ACTION_TYPE_LOCK_LOCK("lock"),
    ACTION_TYPE_LOCK_UNLOCK("unlock"),
    ACTION_TYPE_LOCK_UNLATCH("unlatch"),
    ACTION_TYPE_LOCK_SECURE("secure"),
    ACTION_TYPE_LOCK_CALIBRATE("calibrate"),
    /**
     * Key casing varies, with disablehomekit fully lowercase and rebootLock in camel case, so keys
     * must be copied exactly.
     */
    ACTION_TYPE_LOCK_DISABLE_HOMEKIT("disablehomekit"),
    ACTION_TYPE_LOCK_REBOOT_LOCK("rebootLock"),
    ACTION_TYPE_LOCK_TELEMETRY("telemetry"),

}
