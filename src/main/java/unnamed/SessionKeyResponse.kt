/*
 * Holds the session key that Gson reads from the JSON key sessionkey; the setter is private, so
 * only reflection can fill it.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class SessionKeyResponse {
    @field:SerializedName("sessionkey")
    lateinit var sessionKey: String
        private set
    
    /**
     * This method, hashCode and equals all read the lateinit key, so each throws if the JSON
     * lacked sessionkey.
     */
    public override fun toString(): String = "SessionKeyResponse(sessionKey=" + sessionKey + ")"
    
    public override fun hashCode(): Int = this.sessionKey.hashCode()
    
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionKeyResponse) return false
        return this.sessionKey == other.sessionKey
    }
}
