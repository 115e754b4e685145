/*
 * Reads a JSON command response into a state bit field, a success flag and a firmware version,
 * logging the outcome, and offers bit tests on the state.
 */
package unnamed;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import okhttp3.Response;

public class ZWaveCommandResponse {

    public static final Logger LOG = LoggerFactory.getLogger(ZWaveCommandResponse.class);
    /**
     * 14 is binary 1110, so isFlag14Set is true when any of bits 2, 4 or 8 is set in state.
     */
    private static final int FLAG_14 = 14;
    private static final int FLAG_16 = 16;
    private static final int FLAG_8 = 8;
    private static final int FLAG_ENABLED = 1;
    public int state;
    public boolean success;
    public String firmwareVersion;

    public ZWaveCommandResponse(JSONObject response) {
        state = 0;
        success = false;
        firmwareVersion = null;
        // A null response leaves state 0, success false and firmwareVersion null.
        if (response == null) return;
        firmwareVersion = response.optString("version", "0.0.0");
        // A missing result defaults to 1, so only an explicit result of 0 counts as success.
        success = response.optInt("result", 1) == 0;
        LOG.info("ZWave Response Success Code: {}", success);
        // A missing state key gives 0, so every flag test is then false.
        state = response.optInt("state");
        if (hasFlag(state, FLAG_ENABLED)) LOG.info("ZWave chip enabled!");
        else LOG.info("ZWave chip disabled!");
    }

    public static boolean hasFlag(int state, int flag) {
        // True if any bit of flag is set, not all of them; state 6 with flag 14 gives true, state
        // 1 with flag 14 gives false.
        return (state & flag) != 0;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isFlag14Set() {
        return hasFlag(state, FLAG_14);
    }

    public boolean isFlag16Set() {
        return hasFlag(state, FLAG_16);
    }

    public boolean isFlag8Set() {
        return hasFlag(state, FLAG_8);
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isChipEnabled() {
        return hasFlag(state, FLAG_ENABLED);
    }

    @Override
    public String toString() {
        return "ZWaveCommandResponse{" +
                "state=" + state +
                ", success=" + success +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                '}';
    }
}
