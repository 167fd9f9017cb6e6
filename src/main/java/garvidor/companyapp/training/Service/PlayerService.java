/*
 * An unbound service that owns at most one MediaPlayer. Each start command first releases the
 * current player. It then either stops the service on ACTION_STOP, or streams the voice link
 * stored in preferences and starts playback once preparation finishes. Starting the service again
 * therefore replaces whatever is playing.
 */
package garvidor.companyapp.training.Service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

import garvidor.companyapp.training.Component.ClsSharedPreference;

public class PlayerService extends Service {

    public static final String ACTION_STOP = "garvidor.company.training.component.action.stopservicep";

    /**
     * Null whenever nothing is loaded. It is package-private and set only in onStartCommand.
     */
    MediaPlayer player;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (player != null) {
            // releasing stops the playing
            player.release();
            player = null;
        }
        if (ACTION_STOP.equals(intent.getAction())) {
            stopSelf();
            // With START_NOT_STICKY, the system does not recreate the service after its process is
            // killed.
            return START_NOT_STICKY;
        }
        player = new MediaPlayer();
        try {
            // The link is read at each start, so the most recently stored link is the one that
            // plays.
            player.setDataSource(new ClsSharedPreference(this).getLinkVoiceComment());
            // prepareAsync returns at once, and start runs in the prepared callback on the main
            // looper.
            player.setOnPreparedListener(MediaPlayer::start);
            player.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // After ACTION_STOP the field is already null, so only a player stopped some other way is
        // released here.
        if (player != null) {
            player.release();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
