package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

/**
 * Buttons of the not-found dialog: 0 retries, and any other index goes back.
 */
public final class SearchDialogClickListener implements DialogInterface.OnClickListener {
    public final SearchQueryTextListener searchQueryTextListener;
    public final int actionIndex;

    public SearchDialogClickListener(SearchQueryTextListener searchQueryTextListener, int action) {
        this.actionIndex = action;
        this.searchQueryTextListener = searchQueryTextListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.actionIndex) {
            case 0:
                SearchQueryTextListener owner1 = this.searchQueryTextListener;
                // Retry refocuses the search field and asks for the soft keyboard, so the user can
                // edit the word.
                owner1.activity.searchView.requestFocus();
                owner1.activity.getWindow();
                InputMethodManager imm = (InputMethodManager) owner1.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(owner1.activity.searchView, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                SearchQueryTextListener owner2 = this.searchQueryTextListener;
                owner2.activity.searchView.clearFocus();
                // Going back clears the field without submitting the empty query.
                owner2.activity.searchView.setQuery("", false);
        }
    }
}
