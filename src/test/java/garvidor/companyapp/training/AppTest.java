/*
 * Robolectric tests that drive the real screens against a local test server. await polls while
 * advancing the main looper so that background work and runOnUiThread posts can finish. item opens
 * a new Act_Main and returns the view holder at one position, and next pops the most recently
 * started activity intent. The tests depend on the server's list order: position 0 is a video, 1 a
 * voice, 2 a PDF, and 3 a PDF the server cannot supply.
 */
package garvidor.companyapp.training;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import garvidor.companyapp.training.Base_Partion.Act_VideoPlayer;
import garvidor.companyapp.training.Base_Partion.Download.Activity.Act_ListDownload;
import garvidor.companyapp.training.Base_Partion.Main.Act_Main;
import garvidor.companyapp.training.Base_Partion.Main.adapter.Adapter_Selected_Files;
import garvidor.companyapp.training.Base_Partion.Pdfact;
import garvidor.companyapp.training.Base_Partion.Pm_Commen_Discuss.Dialog.Dialog_Play_Voice;
import garvidor.companyapp.training.Base_Partion.Register_Login_Activation_Profile.Login.Act_Login;
import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.Component.Global;
import garvidor.companyapp.training.Service.PlayerService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// The jobs, against stubs/server.py, which the build starts.
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * The plain voice link the app is expected to derive from the server's entry.
     */
    static final String VOICE = "http://localhost:8731/files/voice.mp3";

    /**
     * The tests and the app share this application, so preferences set here are what the screens
     * read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClsSharedPreference sharedPref = new ClsSharedPreference(app);

    /**
     * Makes at most 400 rounds of 25 ms, about ten seconds. If the condition still fails after
     * that, assertTrue fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // The main looper is paused under Robolectric, so posts from worker threads run only
            // when it is advanced here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Each screen builds its root view in code, so that view is the first child of the content
     * frame.
     */
    private static <T> T content(Activity activity) {
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Each call starts a new Act_Main, so holders from separate calls belong to different screens.
     */
    private static Adapter_Selected_Files.ItemViewHolder item(int position) throws InterruptedException {
        RecyclerView rv_files = content(start(Act_Main.class, null));
        await(() -> rv_files.getAdapter() != null);
        // Scrolling makes the horizontal list lay out a position that may be off screen.
        rv_files.scrollToPosition(position);
        await(() -> rv_files.findViewHolderForAdapterPosition(position) != null);
        return (Adapter_Selected_Files.ItemViewHolder) rv_files.findViewHolderForAdapterPosition(position);
    }

    private Intent next() {
        // Removes the intent from Robolectric's queue, so each call returns the next one, or null
        // when there is none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void listShowsFilesAndAsksLoggedOutUserToLogIn() throws Exception {
        // The PDF entry shows a view icon, while the video entry shows a play icon.
        assertEquals(R.drawable.ic_view_white_14dp, shadowOf(item(2).iv_play.getDrawable()).getCreatedFromResId());
        Adapter_Selected_Files.ItemViewHolder video = item(0);
        assertEquals("ویدیوی آموزشی", video.tv_name.getText().toString());
        assertEquals(R.drawable.ic_play_white_14dp, shadowOf(video.iv_play.getDrawable()).getCreatedFromResId());

        // No uuid is stored, so the tap opens the account dialog, and OK then starts Act_Login.
        video.clItem.performClick();
        assertEquals("حساب کاربری", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(Act_Login.class.getName(), next().getComponent().getClassName());

        // Cancel closes the dialog and starts no activity.
        video.clItem.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next());
    }

    @Test
    public void loginRefusesEmptyFieldAndWrongPasswordThenKeepsUser() throws Exception {
        Act_Login activity = start(Act_Login.class, null);
        TextView tv_message = activity.findViewById(R.id.tv_message);
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("09120000000");
        // The order matters. The empty password gets its message synchronously, "wrong" waits for
        // the server's refusal, and "secret" waits for the screen to finish.
        for (String password : new String[]{"", "wrong", "secret"}) {
            ((EditText) activity.findViewById(R.id.et_password)).setText(password);
            // Cleared so that each round's await reacts only to that round's text.
            tv_message.setText(null);
            activity.findViewById(R.id.btn_login).performClick();
            assertEquals(password.isEmpty(), tv_message.length() > 0);
            await(() -> tv_message.length() > 0 || activity.isFinishing());
            assertEquals(password.equals("secret"), sharedPref.isLoggedIn());
        }
        // The server returns this uuid for the right password.
        assertEquals("user-1", sharedPref.get_uuid());
    }

    @Test
    public void videoTapOpensPlayerOnDecryptedAddress() throws Exception {
        // A stored uuid makes the tap play the file instead of asking the user to log in.
        sharedPref.set_uuid("user-1");
        item(0).clItem.performClick();
        // The intent started by the tap is the one used to build the player, so its URI must be
        // the plain video address.
        VideoView videoView = content(start(Act_VideoPlayer.class, next()));
        assertEquals("http://localhost:8731/files/video.mp4", shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void voiceTapPlaysDecryptedLinkAndTapWhileItPlaysClosesIt() throws Exception {
        sharedPref.set_uuid("user-1");
        // Registers the voice source so that ShadowMediaPlayer can prepare it, with a 1000 ms
        // duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VOICE), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the player that the service creates.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

        item(1).clItem.performClick();
        start(Dialog_Play_Voice.class, next());
        // Robolectric does not run started services by itself, so the intent the dialog started is
        // built and run here by hand.
        PlayerService service = Robolectric.buildService(PlayerService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // Idling runs the prepared callback, which starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(VOICE), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // Makes ActivityManager report PlayerService as running, so the next tap sees a voice
        // already playing.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, PlayerService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        // Cleared so the final assertion proves the tap stored the link again.
        sharedPref.setLinkVoiceComment(null);
        // While the voice plays, the tap starts no activity and shows a dialog instead. The test
        // expects OK to stop the service and then reopen the player screen.
        item(1).clItem.performClick();
        assertNull(next());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Delivers the stop intent by hand to the same service object.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(Dialog_Play_Voice.class.getName(), next().getComponent().getClassName());
        assertEquals(VOICE, sharedPref.getLinkVoiceComment());
    }

    @Test
    public void pdfTapQueuesDownloadThenOpensDownloadedPdfAndMissingOneFails() throws Exception {
        sharedPref.set_uuid("user-1");
        // Queues the missing PDF, and next() discards whatever activity this tap started.
        item(3).clItem.performClick();
        next();
        item(2).clItem.performClick();
        // Queues the real PDF and opens the download list, which starts downloading both rows.
        ListView lv_files = content(start(Act_ListDownload.class, next()));
        // Waits for the failing row to settle, then checks that the other row downloaded.
        await(() -> lv_files.getAdapter().getItem(1).equals("جزوه ناموجود - خطا در دانلود"));
        assertEquals("جزوه PDF - دانلود شد", lv_files.getAdapter().getItem(0));
        // Only the successful download leaves a file, because the failed one is deleted.
        assertEquals(1, Global.GET_DIRECTORY_FILE_PDF.list().length);

        // With the PDF now stored, the tap opens Pdfact after background work. peek is used so the
        // awaited intent stays queued for next().
        item(2).clItem.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Pdfact.class.getName(), next().getComponent().getClassName());
        // The temp copy must match the server's plain PDF byte for byte, so the stored encrypted
        // copy must be decrypted when opened.
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/files/guide.pdf").toPath()),
                Files.readAllBytes(new File(Global.GET_DIRECTORY_FILE_VIDEO_TEMP, "namePdfFile.pdf").toPath()));
    }
}
