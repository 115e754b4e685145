package unnamed;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.util.concurrent.CountDownLatch;

import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;

/**
 * WebRTC's EglRenderer drawing into the SurfaceTexture of a TextureView (TextureViewRenderer's
 * renderer): the EGL surface lives as long as the texture, and the RendererEvents given to init
 * hear of the first frame drawn and of each change of the frames' size or rotation.
 */
public class TextureEglRenderer extends EglRenderer implements TextureView.SurfaceTextureListener {

    private RendererCommon.RendererEvents rendererEvents;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int frameRotation;

    public TextureEglRenderer(String name) {
        super(name);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents, int[] configAttributes,
                     RendererCommon.GlDrawer drawer) {
        ThreadUtils.checkIsOnMainThread();
        synchronized (this) {
            this.rendererEvents = rendererEvents;
            firstFrameRendered = false;
            frameWidth = 0;
            frameHeight = 0;
            frameRotation = 0;
        }
        super.init(sharedContext, configAttributes, drawer);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        reportFrame(frame);
        super.onFrame(frame);
    }

    private void reportFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        synchronized (this) {
            events = rendererEvents;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            int width = frame.getBuffer().getWidth();
            int height = frame.getBuffer().getHeight();
            resized = width != frameWidth || height != frameHeight || frame.getRotation() != frameRotation;
            frameWidth = width;
            frameHeight = height;
            frameRotation = frame.getRotation();
        }
        if (events == null) {
            return;
        }
        if (first) {
            events.onFirstFrameRendered();
        }
        if (resized) {
            events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
        createEglSurface(surfaceTexture);
    }

    /** The EGL surface takes the texture's new size by itself: only the thread is checked. */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        ThreadUtils.checkIsOnMainThread();
    }

    /** Waits until the render thread has let go of the EGL surface, then lets the texture be released. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        ThreadUtils.checkIsOnMainThread();
        CountDownLatch released = new CountDownLatch(1);
        releaseEglSurface(released::countDown);
        ThreadUtils.awaitUninterruptibly(released);
        return true;
    }

    /** Frames come through onFrame, not through the texture's own updates. */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        ThreadUtils.checkIsOnMainThread();
    }
}
