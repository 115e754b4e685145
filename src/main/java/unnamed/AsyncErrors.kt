package unnamed

/**
 * RemoveUserResponse's "asyncErrors" body part. Nothing reads it and no file gives its fields, so
 * it is kept as the JSON the server sends.
 */
typealias AsyncErrors = com.google.gson.JsonElement
