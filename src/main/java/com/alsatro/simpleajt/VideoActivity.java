/*
 * Plays one video URL passed in an intent extra, full screen with the standard MediaController
 * anchored to the VideoView, and starts playback from onCreate. Both the completion listener and
 * the error listener finish the activity, so the screen lasts for a single play.
 */
package com.alsatro.simpleajt;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video URL given in the "data-src" extra, with the standard controls. The screen
 * closes when the video ends or cannot be played.
 */
public class VideoActivity extends Activity {

    /**
     * The intent extra that carries the video URL; BrowserTest reads the same "data-src" key from
     * the intent started for a video link.
     */
    public static final String PARAM_DATASRC = "data-src";
    private static final String TAG = "VideoActivity";

    private VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);

        String url = getIntent().getStringExtra(PARAM_DATASRC);
        Log.d(TAG, "video: " + url);

        videoView = (VideoView) findViewById(R.id.ajamvideoview);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, "video error " + what + "/" + extra);
                finish();
                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener is not called as well.
                return true;
            }
        });

        // start() comes right after setVideoURI, before the source is prepared; VideoView holds
        // the start request until preparation completes.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }
}
