package com.bradalia.luna.model

/**
 * The server's answer when a user is added to a lock or doorbell. Callers only tell a successful
 * answer from a failed one: the JSON "message" reads "success" then.
 */
class AddOwnersModel(val message: String = "")
