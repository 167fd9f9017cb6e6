/*
 * Wraps the private "training" preference file. Every instance reads and writes the same store, so
 * a value set through one instance is seen by all others. A stored uuid marks the user as logged
 * in, and the voice link passes from the screens to PlayerService. apply() updates the in-memory
 * values at once and writes to disk in the background.
 */
package garvidor.companyapp.training.Component;

import android.content.Context;
import android.content.SharedPreferences;

public class ClsSharedPreference {

    private final SharedPreferences pref;

    public ClsSharedPreference(Context context) {
        pref = context.getSharedPreferences("training", Context.MODE_PRIVATE);
    }

    // the server's base address; by default stubs/server.py on this machine
    public String get_file_url() {
        return pref.getString("file_url", "http://localhost:8731/");
    }

    /**
     * True exactly when a uuid has been stored.
     */
    public boolean isLoggedIn() {
        return get_uuid() != null;
    }

    public String get_uuid() {
        return pref.getString("uuid", null);
    }

    /**
     * SharedPreferences treats putString with null as removing the key, so passing null logs the
     * user out.
     */
    public void set_uuid(String uuid) {
        pref.edit().putString("uuid", uuid).apply();
    }

    public String getLinkVoiceComment() {
        return pref.getString("link_voice_comment", null);
    }

    /**
     * As with set_uuid, passing null removes the stored link.
     */
    public void setLinkVoiceComment(String link) {
        pref.edit().putString("link_voice_comment", link).apply();
    }
}
