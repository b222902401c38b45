/*
 * When clicked, opens the shared ProfileActivity database helper with its passphrase and closes it
 * again, then copies the database from assets. Any IOException during the copy is rethrown as an
 * Error.
 */
package ir.calverio.dictionary.activities;

import android.view.View;

import java.io.IOException;

import dictionary.DatabaseHelper;

public final class DatabaseCopyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        DatabaseHelper dbHelper = ProfileActivity.dbHelper;
        dbHelper.getReadableDatabase(dbHelper.passphrase);
        dbHelper.close();

        try {
            dbHelper.copyDatabaseFromAssets();
        } catch (IOException e) {
            throw new Error("Error whilecopying DB");
        }

    }

}
