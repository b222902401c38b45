/*
 * Prepares a SQLCipher-encrypted dictionary database that ships as an asset and is copied into the
 * app's database directory. isUpToDate requires both a successful read-only open with the
 * passphrase and a stored preference value of at least REQUIRED_DB_VERSION; copyDatabaseFromAssets
 * overwrites the file and then writes that value. openDatabase keeps a read-write handle in
 * myDataBase, which searchWords and queryMeaning use until close. The static DATABASE_PATH is set
 * only by the constructor, so a helper must be built before any path-based call.
 */
package dictionary;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

// Manages the encrypted dictionary database.
public final class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MD.db";
    private static final int DATABASE_VERSION = 1;

    private static final String PREFS_NAME = "PREFS_version";
    private static final String PREF_DB_VERSION = "0";
    private static final String DB_ASSET_NAME = "MD.db";
    /**
     * Raising this forces a fresh copy from assets on the next isUpToDate check, because the value
     * already stored in preferences will then be lower.
     */
    private static final int REQUIRED_DB_VERSION = 3;

    public static String DATABASE_PATH;
    public SQLiteDatabase myDataBase;
    // Passphrase used by SQLCipher to open the encrypted DB.
    public final String passphrase;
    public final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, (SQLiteDatabase.CursorFactory) null, DATABASE_VERSION);
        this.passphrase = "YOUR_DB_PASSPHRASE";
        this.context = context;
        // Parent directory of the database file plus a trailing slash; each open below appends
        // DATABASE_NAME to it.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
        Log.e("Path 1", DATABASE_PATH);
        SQLiteDatabase.loadLibs(context);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // On a schema version change the file is deleted and replaced by the asset copy; a failed
        // copy is only printed.
        this.context.deleteDatabase(DATABASE_NAME);
        try {
            copyDatabaseFromAssets();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final boolean isUpToDate() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, this.passphrase, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database does not exist
        }
        if (checkDB != null) {
            checkDB.close();
        }
        // A missing preference reads as 0, so a first install counts as out of date even when a
        // database file already exists.
        int version = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(PREF_DB_VERSION, 0);
        if (version < REQUIRED_DB_VERSION) {
            return false;
        }
        // Reached only when the stored version is at least 3; the result then depends only on
        // whether the read-only open succeeded.
        return checkDB != null;
    }

    public final void copyDatabaseFromAssets() throws IOException {
        try {
            // On a first install there is no file yet: the open makes it, and the copy fills it.
            SQLiteDatabase database = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, this.passphrase, null, SQLiteDatabase.CREATE_IF_NECESSARY);
            InputStream myInput = this.context.getAssets().open(DB_ASSET_NAME);
            OutputStream myOutput = new FileOutputStream(DATABASE_PATH + DATABASE_NAME);
            // Streams the asset in 1024-byte chunks; read returns -1 at the end of the stream,
            // which ends the loop.
            byte[] buffer = new byte[1024];
            while (true) {
                int length = myInput.read(buffer);
                if (length <= 0) {
                    break;
                }
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();
            Log.i("copyDataBase", "Database copied");
            // The version is written through the handle opened before the copy, and the preference
            // is saved only after the copy and the close both succeed.
            database.setVersion(DATABASE_VERSION);
            database.close();
            SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(PREF_DB_VERSION, REQUIRED_DB_VERSION);
            editor.apply();
        } catch (SQLiteException e) {
            Log.e("copyDataBase", "Database not copied");
        }
    }

    public final void openDatabase() {
        try {
            this.myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, this.passphrase, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void close() {
        if (this.myDataBase != null) {
            this.myDataBase.close();
        }
        super.close();
    }

    /**
     * Matches text anywhere in word or equivalent, case-insensitively, with at most 40 rows; the
     * caller owns a returned cursor and must close it.
     */
    public final Cursor searchWords(String text) {
        int i = 500;
        try {
            SQLiteDatabase database = this.myDataBase;
            if (database == null) {
                Log.e("DatabaseHelper", "myDataBase object is null");
                return null;
            }
            while (true) {
                String pattern = "%" + text + "%";
                Cursor rawQuery = database.rawQuery("SELECT _id, word FROM words WHERE UPPER(word) LIKE UPPER(?) COLLATE NOCASE OR UPPER(equivalent) LIKE UPPER(?) COLLATE NOCASE LIMIT 40", new String[]{pattern, pattern});
                int count = rawQuery.getCount();
                // With LIMIT 40 the count never reaches 500, so count % i equals count: 12 rows
                // gives 12 % 500 = 12 and returns at once, and only zero rows gets past this test.
                if (count > 0 && count % i != 0) {
                    return rawQuery;
                }
                i += 500;
                // With no rows the cursor is closed and null is returned, the same result as a
                // missing handle or a query error.
                if (count == 0) {
                    rawQuery.close();
                    return null;
                }
            }
        } catch (Exception e) {
            Log.e("DatabaseHelper", "Error in getMeaning(): " + e.getMessage());
            return null;
        }
    }

    public final Cursor queryMeaning(String word) {
        // Exact case-insensitive match on word or equivalent, returning meaning, note and
        // pronunciation; returns null when openDatabase has not set a handle.
        if (this.myDataBase != null) {
            return this.myDataBase.rawQuery("SELECT meaning, note, pronunciation FROM words WHERE UPPER(word) == UPPER(?) COLLATE NOCASE OR UPPER(equivalent) == UPPER(?) COLLATE NOCASE", new String[]{word, word});
        }
        Log.e("DatabaseHelper", "myDataBase object is null");
        return null;
    }
}
