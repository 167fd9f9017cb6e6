/*
 * Loads the logged-in user's queued rows from DbAdapter and lists each one with its status label.
 * A single background thread then handles the rows in their stored order. For each row it picks a
 * directory by type, skips the download when the target file already exists, and otherwise fetches
 * the file and writes it AES-encrypted. It then records status 1 or 2 in the database and
 * refreshes the list on the UI thread. The database stays open for the whole loop, and the worker
 * closes it afterwards.
 */
package garvidor.companyapp.training.Base_Partion.Download.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import garvidor.companyapp.training.BaseModel.Obj_File;
import garvidor.companyapp.training.Component.ClsSharedPreference;
import garvidor.companyapp.training.Component.Global;
import garvidor.companyapp.training.Data.DbAdapter;

// Downloads the user's queued files, stored as DownloadFileAsync reads them.
public class Act_ListDownload extends Activity {

    /**
     * Indexed by status 0, 1 or 2, matching the codes DbAdapter stores.
     */
    private static final String[] STATES = {"در صف دانلود", "دانلود شد", "خطا در دانلود"};

    /**
     * The worker thread sets statuses on these objects, and showFiles reads them on the UI thread.
     */
    private List<Obj_File> files;
    private ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ClsSharedPreference sharedPref = new ClsSharedPreference(this);
        DbAdapter dbAdapter = new DbAdapter(this);
        // open() must come first, because the query methods use the database handle that only
        // open() sets.
        dbAdapter.open();
        files = dbAdapter.SELECT_Files(sharedPref.get_uuid());
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lv_files = new ListView(this);
        lv_files.setAdapter(listAdapter);
        setContentView(lv_files);
        // Shows the stored statuses at once, before any download starts.
        showFiles();

        new Thread(() -> {
            for (Obj_File file : files) {
                File dir = file.getType() == 3 ? Global.GET_DIRECTORY_FILE_PDF : file.getType() == 2 ? Global.GET_DIRECTORY_FILE_VOICE : Global.GET_DIRECTORY_FILE_VIDEO;
                // The name is a UUID derived from the token, so the same token always maps to the
                // same file. Re-opening the screen therefore finds files that are already stored.
                File target = new File(dir, Global.namefileEncrtput(file.getToken()));
                // The || short-circuits, so an existing file counts as downloaded without any
                // network call. Because download deletes its target on failure, a failed attempt
                // is tried again on the next visit.
                file.setStatus(target.exists() || download(sharedPref.get_file_url() + file.getToken(), target) ? 1 : 2);
                dbAdapter.UPDATE_Status(file.getToken(), sharedPref.get_uuid(), file.getStatus());
                // showFiles changes the adapter, so it must run on the UI thread. Calling it after
                // every row makes each result appear as soon as it is known.
                runOnUiThread(this::showFiles);
            }
            // Closed here rather than in an activity callback, because the loop above needs the
            // database until its last update.
            dbAdapter.close();
        }).start();
    }

    /**
     * Rebuilds every row from the files list on each call.
     */
    private void showFiles() {
        listAdapter.clear();
        for (Obj_File file : files) {
            listAdapter.add(file.getName() + " - " + STATES[file.getStatus()]);
        }
    }

    /**
     * Returns true only after the whole response is copied and the encrypting stream is closed.
     * Any exception deletes the partial target and returns false.
     */
    private static boolean download(String url, File target) {
        try (InputStream in = new URL(url).openStream()) {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            // Reading a stored file back needs this same key and IV. CTR mode without padding
            // keeps the stored file exactly as long as the downloaded one.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Global.key_file.getBytes(), "AES"), new IvParameterSpec("0000000000000000".getBytes()));
            // Closing the CipherOutputStream finalises the cipher. Because the return of true
            // comes after this try block ends, a failure while closing still counts as a failed
            // download.
            try (OutputStream out = new CipherOutputStream(new FileOutputStream(target), cipher)) {
                byte[] data = new byte[64 * 1024];
                for (int count; (count = in.read(data)) != -1; ) {
                    out.write(data, 0, count);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            return false;
        }
    }
}
