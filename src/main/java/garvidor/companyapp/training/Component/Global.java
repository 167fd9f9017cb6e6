/*
 * Process-wide static state. It holds the AES key strings, the storage directories, a mapping from
 * a token to a local file name, and a screen-width helper. The directory fields are null until
 * makeDirectories runs, and they keep their values for the life of the process.
 */
package garvidor.companyapp.training.Component;

import android.content.Context;

import java.io.File;
import java.util.UUID;

public class Global {

    // AES keys of the server's links and of the stored files
    public static final String key_token = "Tr41n1ngL1nkK3y!";
    public static final String key_file = "Tr41n1ngF1l3K3y!";

    public static File GET_DIRECTORY_FILE_VOICE;
    public static File GET_DIRECTORY_FILE_VIDEO;
    public static File GET_DIRECTORY_FILE_PDF;
    public static File GET_DIRECTORY_FILE_VIDEO_TEMP;

    // the directories on the device's storage
    public static void makeDirectories(Context context) {
        // Uses the app-specific external files directory, which needs no storage permission.
        File base = context.getExternalFilesDir(null);
        GET_DIRECTORY_FILE_VOICE = new File(base, "voice");
        GET_DIRECTORY_FILE_VIDEO = new File(base, "video");
        GET_DIRECTORY_FILE_PDF = new File(base, "pdf");
        GET_DIRECTORY_FILE_VIDEO_TEMP = new File(base, "temp");
        // mkdirs returns false when a directory already exists, and the result is ignored, so
        // repeated calls are harmless.
        GET_DIRECTORY_FILE_VOICE.mkdirs();
        GET_DIRECTORY_FILE_VIDEO.mkdirs();
        GET_DIRECTORY_FILE_PDF.mkdirs();
        GET_DIRECTORY_FILE_VIDEO_TEMP.mkdirs();
    }

    // the local name of a file's path
    public static String namefileEncrtput(String path) {
        // nameUUIDFromBytes gives an MD5-based UUID, so the same input always yields the same
        // 36-character name.
        return UUID.nameUUIDFromBytes(path.getBytes()).toString();
    }

    public static int getSizeScreen(Context context) {
        // Width in pixels. Pdfact uses it as the bitmap width for each page.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
