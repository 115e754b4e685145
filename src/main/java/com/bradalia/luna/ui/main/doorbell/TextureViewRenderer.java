package com.bradalia.luna.ui.main.doorbell;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.UiThread;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import unnamed.TextureEglRenderer;

/**
 * TextureView based implementation of VideoSink with zoom support.
 */
public class TextureViewRenderer
        extends IVZoomTextureView
        implements VideoSink, RendererCommon.RendererEvents, TextureView.SurfaceTextureListener {

    private RendererCommon.RendererEvents rendererEvents;

    // Cached resource name.
    private final String resourceName;
    private final RendererCommon.VideoLayoutMeasure videoLayoutMeasure = new RendererCommon.VideoLayoutMeasure();
    private final TextureEglRenderer eglRenderer;

    /**
     * Standard View constructor. In order to render something, you must first call initialize().
     */
    public TextureViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Empty when the view has no resource entry for its id.
        this.resourceName = getResourceName();
        eglRenderer = new TextureEglRenderer(resourceName);
        setSurfaceTextureListener(this);
    }

    /**
     * Initialize this class, sharing resources with |sharedContext|. The custom |drawer| will be used
     * for drawing frames.
     */
    @UiThread
    public void initialize(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes,
                           RendererCommon.GlDrawer drawer) {
        // Throws if not called on the main thread.
        ThreadUtils.checkIsOnMainThread();
        this.rendererEvents = rendererEvents;
        // This view is passed as the RendererEvents, and the callbacks are forwarded to the given
        // rendererEvents.
        eglRenderer.init(sharedContext, this, configAttributes, drawer);
    }

    /**
     * Limit render framerate.
     *
     * @param fps Limit render framerate to this value.
     */
    public void setFpsReduction(float fps) {
        eglRenderer.setFpsReduction(fps);
    }

    /**
     * Release all resources.
     */
    public void release() {
        eglRenderer.release();
    }

    /**
     * Set if the video stream should be mirrored or not.
     */
    public void setMirror(final boolean mirror) {
        eglRenderer.setMirror(mirror);
    }

    /**
     * Set how the video will fill the allowed layout area.
     */
    @UiThread
    public void setScalingType(RendererCommon.ScalingType scalingType) {
        ThreadUtils.checkIsOnMainThread();
        videoLayoutMeasure.setScalingType(scalingType);
        requestLayout();
    }

    // VideoSink interface.
    @Override
    public void onFrame(VideoFrame frame) {
        eglRenderer.onFrame(frame);
        // Rotated dimensions swap width and height for 90° frames. With reCalculation false, the
        // transform is rebuilt only when the size changes.
        setContentSize(frame.getRotatedWidth(), frame.getRotatedHeight(), false);
    }

    /**
     * Receives a captured frame as a bitmap.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    /**
     * Asynchronously render a frame to a bitmap, then deliver it to callback.
     */
    public void captureFrame(BitmapCallback callback) {
        EglRenderer.FrameListener frameListener = new EglRenderer.FrameListener() {
            // Guards against frames that arrive before the asynchronous removal runs.
            private boolean delivered = false;

            private void unregister() {
                TextureViewRenderer.this.eglRenderer.removeFrameListener(this);
            }

            @Override
            public void onFrame(Bitmap bitmap) {
                // Deliver only the first frame, then remove the listener outside of this callback.
                if (!delivered)
                    callback.onBitmap(bitmap);

                delivered = true;
                AsyncTask.execute(this::unregister);
            }
        };
        eglRenderer.addFrameListener(frameListener, 1.0f);
    }

    // TextureView.SurfaceTextureListener implementation
    @UiThread
    @Override
    public void onSurfaceTextureAvailable(android.graphics.SurfaceTexture surfaceTexture, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        eglRenderer.onSurfaceTextureAvailable(surfaceTexture, width, height);
    }

    @UiThread
    @Override
    public void onSurfaceTextureSizeChanged(android.graphics.SurfaceTexture surfaceTexture, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        eglRenderer.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(android.graphics.SurfaceTexture surfaceTexture) {
        // The renderer lets go of its EGL surface and returns true, so the view releases the
        // SurfaceTexture itself.
        return eglRenderer.onSurfaceTextureDestroyed(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // no-op
    }

    // RendererEvents implementation.
    @Override
    public void onFirstFrameRendered() {
        // Read once so the null check and the call see the same listener.
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFirstFrameRendered();
        }
    }

    @Override
    public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        RendererCommon.RendererEvents events = rendererEvents;
        if (events != null) {
            events.onFrameResolutionChanged(videoWidth, videoHeight, rotation);
        }
    }

    private String getResourceName() {
        try {
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            // getResourceEntryName throws when the id has no entry, e.g. a view without an id.
            return "";
        }
    }
}
