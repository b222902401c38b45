/*
 * Buttons of the not-found dialog shown by SearchQueryTextListener. Index 0 puts focus back in the
 * dictionary screen's search view and asks for the soft keyboard so the user can type again. Any
 * other index drops the focus and empties the query.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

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
                // Focus comes first because showSoftInput targets the focused view.
                this.searchQueryTextListener.activity.searchView.requestFocus();
                this.searchQueryTextListener.activity.getWindow();
                InputMethodManager imm = (InputMethodManager) this.searchQueryTextListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this.searchQueryTextListener.activity.searchView, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                this.searchQueryTextListener.activity.searchView.clearFocus();
                // Passing false sets the empty text without firing a query submit.
                this.searchQueryTextListener.activity.searchView.setQuery("", false);
        }
    }
}
