/*
 * An SQLite helper over one table, files. open() must be called before any query method, and the
 * inherited close() when finished. Inserting skips a duplicate (token, user_id) pair. Selecting
 * returns one user's rows ordered by sort, and updating changes one row's status.
 */
package garvidor.companyapp.training.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import garvidor.companyapp.training.BaseModel.Obj_File;

// The files queued for download (status 0 queued, 1 downloaded, 2 failed).
public class DbAdapter extends SQLiteOpenHelper {

    /**
     * Null until open() runs, and every query method uses it.
     */
    private SQLiteDatabase db;

    public DbAdapter(Context context) {
        // Version 1. Because onUpgrade is empty, raising the version would not change the schema.
        super(context, "training.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE pair lets the same file be queued for different users, but only once per
        // user.
        db.execSQL("CREATE TABLE files (id TEXT, name TEXT, status INTEGER, token TEXT, size TEXT, time TEXT, type INTEGER,"
                + " sort INTEGER, img TEXT, user_id TEXT, is_free INTEGER, UNIQUE (token, user_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void INSERT_Files(Obj_File file) {
        ContentValues values = new ContentValues();
        values.put("id", file.getId());
        values.put("name", file.getName());
        values.put("status", file.getStatus());
        values.put("token", file.getToken());
        values.put("size", file.getSize());
        values.put("time", file.getTime());
        values.put("type", file.getType());
        values.put("sort", file.getSort());
        values.put("img", file.getImg());
        values.put("user_id", file.getUser_id());
        values.put("is_free", file.getIs_free());
        // CONFLICT_IGNORE keeps an existing row unchanged. For example, queuing a file that is
        // already at status 1 leaves it at 1 rather than resetting it to queued.
        db.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public List<Obj_File> SELECT_Files(String user_id) {
        List<Obj_File> files = new ArrayList<>();
        // The indexes 0 to 3 read below follow this column list. The cursor is closed by the try
        // block.
        try (Cursor cursor = db.rawQuery("SELECT name, status, token, type FROM files WHERE user_id = ? ORDER BY sort", new String[]{user_id})) {
            while (cursor.moveToNext()) {
                // Only the four selected fields are set, and the rest keep Java defaults of null
                // or 0.
                Obj_File file = new Obj_File();
                file.setName(cursor.getString(0));
                file.setStatus(cursor.getInt(1));
                file.setToken(cursor.getString(2));
                file.setType(cursor.getInt(3));
                files.add(file);
            }
        }
        return files;
    }

    public void UPDATE_Status(String token, String user_id, int status) {
        // When no row matches, nothing changes and nothing reports it.
        db.execSQL("UPDATE files SET status = ? WHERE token = ? AND user_id = ?", new Object[]{status, token, user_id});
    }
}
