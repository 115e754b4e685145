/*
 * Draws decoded video from a SurfaceTexture through a mesh whose projection and orientation follow
 * per-frame metadata. initialize must run first on the GL thread. onFrameAboutToRender queues
 * presentation times and projections keyed by release time, and onMotion feeds rotation samples.
 * drawFrame consumes the queue entries matching the texture's timestamp, but only when a new frame
 * has arrived. The AtomicBooleans and queues are the state shared between the callbacks and
 * drawFrame.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.GlUtil;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ProjectionRenderer implements FrameMetadataListener, MotionListener {
    public SurfaceTexture surfaceTexture;
    public int textureId;

    @Nullable
    public byte[] projectionData;
    public final AtomicBoolean frameAvailable = new AtomicBoolean();
    public final AtomicBoolean needsIdentity = new AtomicBoolean(true);
    public final MeshRenderer meshRenderer = new MeshRenderer();
    public final OrientationTracker orientationTracker = new OrientationTracker();
    public final TimedQueue<Long> timestamps = new TimedQueue<>();
    public final TimedQueue<Projection> projections = new TimedQueue<>();
    public final float[] textureMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public volatile int defaultStereoMode = 0;
    /**
     * Starts at -1, so the first update that resolves to a real mode always queues a projection.
     */
    public int lastStereoMode = -1;

    @Override
    public void onFrameAboutToRender(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
        this.timestamps.add(releaseTimeNs, Long.valueOf(presentationTimeUs));
        // The format's P and Q values are passed on as the projection bytes and the stereo mode,
        // and the release time is used as the queue key.
        updateProjection(format.P, format.Q, releaseTimeNs);
    }

    @Override
    public void onMotion(long timestampUs, float[] rotation) {
        this.orientationTracker.setRotation(timestampUs, rotation);
    }

    public void drawFrame (float[] viewProjectionMatrix, boolean rightEye) {
        GLES20.glClear(16384);
        GlUtil.c();
        // compareAndSet clears the flag set by the SurfaceTexture listener, so each new frame is
        // latched at most once. Without a new frame, the last texture and matrix are drawn again.
        if (this.frameAvailable.compareAndSet(true, false)) {
            Assertions.checkNotNull(this.surfaceTexture).updateTexImage();
            GlUtil.c();
            // After a motion reset, the texture matrix restarts from identity once before rotation
            // is applied.
            if (this.needsIdentity.compareAndSet(true, false)) {
                Matrix.setIdentityM(this.textureMatrix, 0);
            }
            long timestamp = this.surfaceTexture.getTimestamp();
            // Finds the presentation time queued for this texture timestamp. A null result skips
            // rotation and keeps the previous matrix.
            Long frameTime = this.timestamps.pollFloor(timestamp);
            if (frameTime != null) {
                this.orientationTracker.applyRotation(this.textureMatrix, frameTime);
            }
            Projection projection = this.projections.poll(timestamp);
            if (projection != null) {
                this.meshRenderer.setProjection(projection);
            }
        }
        Matrix.multiplyMM(this.mvpMatrix, 0, viewProjectionMatrix, 0, this.textureMatrix, 0);
        this.meshRenderer.draw(this.textureId, this.mvpMatrix, rightEye);
    }

    @Override
    public void onMotionReset() {
        this.timestamps.clear();
        this.orientationTracker.reset();
        this.needsIdentity.set(true);
    }

    public SurfaceTexture initialize () {
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        GlUtil.c();
        this.meshRenderer.init();
        GlUtil.c();
        this.textureId = GlUtil.f();
        this.surfaceTexture = new SurfaceTexture(this.textureId);
        this.surfaceTexture.setOnFrameAvailableListener(texture -> this.frameAvailable.set(true));
        return this.surfaceTexture;
    }

    public void setDefaultStereoMode (int stereoMode) {
        this.defaultStereoMode = stereoMode;
    }

    /**
     * Stereo mode -1 means the default mode. Nothing is queued when the mode and bytes match the
     * previous call, so two frames with mode 0 and equal data queue one projection. Missing,
     * undecodable or unsupported data falls back to the default projection for the mode.
     */
    public final void updateProjection (@Nullable byte[] data, int stereoMode, long timestamp) {
        byte[] previousData = this.projectionData;
        int previousStereoMode = this.lastStereoMode;
        this.projectionData = data;
        if (stereoMode == -1) {
            stereoMode = this.defaultStereoMode;
        }
        this.lastStereoMode = stereoMode;
        if (previousStereoMode == stereoMode && Arrays.equals(previousData, this.projectionData)) {
            return;
        }
        byte[] currentData = this.projectionData;
        Projection projection = currentData != null ? ProjectionDecoder.decode(currentData, this.lastStereoMode) : null;
        if (projection == null || !MeshRenderer.isSupported(projection)) {
            projection = Projection.createDefault(this.lastStereoMode);
        }
        this.projections.add(timestamp, projection);
    }
}
