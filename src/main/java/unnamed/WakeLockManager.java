/*
 * Holds the lock only while playing and stayAwake are both true. The lock is created lazily on the
 * first setPlaying(true), so setStayAwake alone never creates it. Each setter then re-evaluates
 * the lock through updateWakeLock.
 */
package unnamed;

import android.content.Context;
import android.os.PowerManager;

import androidx.annotation.Nullable;

/** Holds a partial wake lock while enabled and asked to stay awake. */
@SuppressWarnings("deprecation")
public final class WakeLockManager {

    private static final String TAG = "WakeLockManager";
    private static final String WAKE_LOCK_TAG = "ExoPlayer:WakeLockManager";

    @Nullable
    public final PowerManager powerManager;

    @Nullable
    public PowerManager.WakeLock wakeLock;
    public boolean playing;
    public boolean stayAwake;

    public WakeLockManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        // powerManager can be null, in which case the lock is never created and updateWakeLock
        // does nothing.
        powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
    }

    public void setPlaying(boolean playing) {
        if (playing && wakeLock == null) {
            if (powerManager == null) {
                LoggerProvider.getLogger(TAG).warn("PowerManager is null, therefore not creating the WakeLock.");
                return;
            }
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    WAKE_LOCK_TAG
            );
            // Not reference counted, so a single release undoes any number of acquire calls.
            wakeLock.setReferenceCounted(false);
        }
        this.playing = playing;
        updateWakeLock();
    }

    public void setStayAwake(boolean stayAwake) {
        this.stayAwake = stayAwake;
        updateWakeLock();
    }

    public final void updateWakeLock() {
        if (wakeLock == null) {
            return;
        }
        // Released whenever either flag is false; for example, playing true with stayAwake false
        // releases it.
        if (playing && stayAwake) {
            wakeLock.acquire();
        } else {
            wakeLock.release();
        }
    }

}
