/*
 * Plays the address passed in the "file_name" intent extra. It uses a VideoView built in code that
 * fills the screen, adds a MediaController for pausing and seeking, and starts playback as soon as
 * the activity is created.
 */
package garvidor.companyapp.training.Base_Partion;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class Act_VideoPlayer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("file_name")));
        videoView.start();
    }
}
