/*
 * Click handler for the dictionary screen: index 0 opens its search view for typing, and any other
 * index opens the app home page.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class DictionaryClickListener implements View.OnClickListener {
    public final int actionIndex;
    public final DictionaryActivity activity;

    public DictionaryClickListener(DictionaryActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionIndex) {
            case 0:
                // setIconified(false) expands the collapsed search view so the user can type at
                // once.
                this.activity.searchView.setIconified(false);
                break;
            default:
                Uri webpage = Uri.parse("http://homepage.example/app/");
                Intent website = new Intent(Intent.ACTION_VIEW, webpage);
                this.activity.startActivity(website);
        }
    }
}
