/*
 * Runs database preparation off the main thread behind a progress dialog that cannot be cancelled.
 * onPreExecute shows the dialog; doInBackground builds a DatabaseHelper from context, copies the
 * asset database when isUpToDate reports false, and test-opens it; onPostExecute dismisses the
 * dialog and opens the database on DictionaryActivity.cache. The context field must be set before
 * execute is called.
 */
package dictionary;

import android.app.AlertDialog;
import android.content.Context;
import android.database.SQLException;
import android.os.AsyncTask;
import android.view.LayoutInflater;

import ir.calverio.dictionary.R;
import ir.calverio.dictionary.activities.DictionaryActivity;

import java.io.IOException;

// Async task that unpacks/prepares the dictionary database, showing a progress dialog.
public final class DatabaseLoadTask extends AsyncTask<Void, Void, Boolean> {
    public DatabaseHelper db;
    public Context context;
    public AlertDialog progressDialog;

    @Override
    protected final Boolean doInBackground(Void[] voids) {
        this.db = new DatabaseHelper(this.context);
        if (!this.db.isUpToDate()) {
            // The base helper's open runs onCreate or onUpgrade as its stored version requires,
            // and that handle is closed before the copy writes the file.
            this.db.getReadableDatabase(this.db.passphrase);
            this.db.close();
            try {
                this.db.copyDatabaseFromAssets();
            } catch (IOException ioException) {
                // An IOException is turned into an Error, which ends the background work without a
                // result.
                throw new Error("Error whilecopying DB");
            }
        }
        this.db.openDatabase();
        this.db.close();
        // The result is always null; onPostExecute does not read it.
        return null;
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        this.progressDialog.dismiss();
        try {
            DictionaryActivity.cache.openDatabase();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.RtlDialog);
            builder.setTitle("Loading Words..").setView(LayoutInflater.from(this.context).inflate(R.layout.progress_dialog, null));
            this.progressDialog = builder.create();
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onProgressUpdate(Void[] values) {
        super.onProgressUpdate(values);
    }
}
