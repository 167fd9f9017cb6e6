/*
 * Shows the name of the stored voice link and starts PlayerService, which reads the same link from
 * preferences itself. The stop button sends ACTION_STOP to the service and closes the screen.
 */
package garvidor.companyapp.training.Base_Partion.Pm_Commen_Discuss.Dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.R;
import garvidor.companyapp.training.Service.PlayerService;

// Leaving it leaves the voice playing.
public class Dialog_Play_Voice extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_voice);
        // The link comes from shared preferences rather than the intent, so it must be stored
        // before this screen opens.
        String link = new ClsSharedPreference(this).getLinkVoiceComment();
        ((TextView) findViewById(R.id.tv_name)).setText("در حال پخش: " + Uri.parse(link).getLastPathSegment());
        // The intent carries no data, because the service reads the link on its own.
        startService(new Intent(this, PlayerService.class));
        findViewById(R.id.btn_stop).setOnClickListener(view -> {
            // The stop request travels through startService because PlayerService handles its
            // actions in onStartCommand.
            startService(new Intent(this, PlayerService.class).setAction(PlayerService.ACTION_STOP));
            finish();
        });
    }
}
