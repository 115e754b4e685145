/*
 * Plays an event video full screen, showing a snapshot image first and then crossfading to the
 * video. The launching intent carries the snapshot URL, the video URL and a start position in
 * milliseconds. onCreate loads the snapshot with Glide, sets up the VideoView with a
 * MediaController, seeks to the position if it is positive, and starts playback once the player is
 * prepared. Leaving by back or the close button returns RESULT_PLAYING with the current position
 * so the caller can resume. Reaching the end fades back to the snapshot and returns
 * RESULT_COMPLETE after a short delay.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Explode;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradalia.luna.R;
import com.bradalia.luna.framework.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;

import unnamed.AugustUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FullscreenVideoActivity extends BaseActivity {
    private static final String EXTRA_VIDEO = "luna:fullscreen:video";
    private static final String EXTRA_IMAGE = "luna:fullscreen:image";
    /**
     * The same key holds the start position in the launch intent and the position returned in the
     * result data.
     */
    private static final String EXTRA_PROGRESS = "luna:fullscreen:progress";

    /**
     * Result codes for the caller: 1111 means the user left during playback, 2222 means the video
     * ran to its end.
     */
    private static final int RESULT_PLAYING = 1111;
    private static final int RESULT_COMPLETE = 2222;


    @BindView(R.id.videoview)
    VideoView videoview;

    @BindView(R.id.imageview_snapshot)
    ImageView snapshotView;

    @BindInt(android.R.integer.config_shortAnimTime)
    int animateTime;

    @OnClick(R.id.button_close)
    public void onMinimizeClick() {
        // Closing reuses back handling, so the playback position is reported to the caller.
        onBackPressed();
    }


    public static Intent createIntent(Context context, String snapshotUrl, String videoUrl, int progress) {
        return new Intent(context, FullscreenVideoActivity.class)
            .putExtra(EXTRA_VIDEO, videoUrl)
            .putExtra(EXTRA_IMAGE, snapshotUrl)
            .putExtra(EXTRA_PROGRESS, progress);
    }

    /**
     * Called only after playback completes, so no position extra is sent with the result.
     */
    private void closeActivity() {
        if (videoview != null) {
            videoview.pause();
        }
        setResult(RESULT_COMPLETE);
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setSharedElementEnterTransition(new Explode());
        window.setSharedElementExitTransition(new Explode());

        Intent intent = getIntent();
        String videoUrl = intent.getStringExtra(EXTRA_VIDEO);
        // Defaults to 0, in which case the seek below is skipped and playback starts from the
        // beginning.
        int progress = intent.getIntExtra(EXTRA_PROGRESS, 0);

        setContentView(R.layout.activity_fullscreen_doorbell_video);
        ButterKnife.bind(this);

        Glide.with(this).load(intent.getStringExtra(EXTRA_IMAGE)).listener(new RequestListener<Drawable>() {

            @Override public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Once the snapshot is shown, the video fades in after 1250 ms even if it is not
                // yet prepared; onVideoPrepared repeats the same fades.
                videoview.postDelayed(this::showVideo, 1250);
                // Returning false lets Glide still place the image into snapshotView.
                return false;
            }

            public final void showVideo() {
                AugustUtils.fadeInWithDuration(videoview, animateTime);
                AugustUtils.fadeOutWithDuration(snapshotView, animateTime);
            }

            @Override public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(snapshotView);

        MediaController mediaController = new MediaController(this, false);
        videoview.setMediaController(mediaController);
        mediaController.setAnchorView(videoview);
        videoview.setOnCompletionListener(this::onVideoCompleted);
        // seekTo runs before preparation; VideoView keeps the requested position and applies it
        // once the player is prepared.
        videoview.setVideoURI(Uri.parse(videoUrl));
        videoview.setOnPreparedListener(mediaPlayer -> onVideoPrepared(mediaController, mediaPlayer));
        if (progress > 0) {
            videoview.seekTo(progress);
        }
    }

    public final void onVideoCompleted(MediaPlayer mediaPlayer) {
        AugustUtils.fadeInWithDuration(snapshotView, animateTime);
        AugustUtils.fadeOutWithDuration(videoview, animateTime);
        // The 1000 ms delay gives the fades time to run before the activity closes.
        videoview.postDelayed(this::closeActivity, 1000);
    }

    public final void onVideoPrepared(MediaController mediacontroller, MediaPlayer mediaPlayer) {
        AugustUtils.fadeInWithDuration(videoview, animateTime);
        AugustUtils.fadeOutWithDuration(snapshotView, animateTime);
        // Looping is off so playback ends and the completion listener fires.
        mediaPlayer.setLooping(false);
        videoview.start();
        mediacontroller.show();
    }


    @Override
    public void onBackPressed() {
        if (videoview != null) {
            videoview.pause();
        }
        Intent resultData = new Intent();
        // Position in milliseconds, sent back under the launch key, so passing it to createIntent
        // resumes playback there.
        resultData.putExtra(EXTRA_PROGRESS, videoview.getCurrentPosition());
        setResult(RESULT_PLAYING, resultData);

        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen goes to the background.
        videoview.pause();
    }


}
