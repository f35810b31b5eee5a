package com.solsavo.scm_mobile.utilities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the registration help video full screen, with play/pause controls. The URL is the one the
 * registration screen checks before opening this screen.
 */
public class VideoViewerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(ScmAppSettings.utilities.getAccountHolderName()));
        videoView.setOnCompletionListener(player -> finish());
        videoView.start();
    }
}
