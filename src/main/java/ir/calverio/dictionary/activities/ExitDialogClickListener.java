/*
 * Dialog button handler tied to a PriceResponseHandler, whose context it casts to
 * DictionaryActivity: index 0 opens the app home page, and any other index closes the app's
 * screens.
 */
package ir.calverio.dictionary.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final int actionIndex;
    public final PriceResponseHandler owner;

    public ExitDialogClickListener(PriceResponseHandler owner, int actionIndex) {
        this.actionIndex = actionIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The owner's context must be a DictionaryActivity, or either branch throws
        // ClassCastException.
        switch (this.actionIndex) {
            case 0:
                Uri webpage = Uri.parse("http://homepage.example/app/");
                Intent website = new Intent(Intent.ACTION_VIEW, webpage);
                ((DictionaryActivity) this.owner.context).startActivity(website);
                break;
            // finishAffinity finishes this activity and those below it in the task with the same
            // affinity, so the user leaves the app instead of going back to an earlier screen.
            default:
                ((DictionaryActivity) this.owner.context).finishAffinity();
        }
    }
}
