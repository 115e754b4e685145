package unnamed

import com.google.gson.annotations.SerializedName

enum class TurnType {
    @SerializedName("singleTurn")
    SINGLE_TURN,

    @SerializedName("multiTurn")
    MULTI_TURN,

    /**
     * Unlike the other two, this value carries no SerializedName annotation.
     */
    UNKNOWN,
}
