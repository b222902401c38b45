/*
 * Handles a dialog button tied to a search view, with action choosing the result. 0 focuses the
 * search view and asks the input method to show the soft keyboard for it. Any other value removes
 * focus and empties the query.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

public final class SearchDialogListener implements DialogInterface.OnClickListener {
    public final SearchViewCallbacks owner;
    public final int action;
    public SearchDialogListener(SearchViewCallbacks owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        switch (action) {
            case 0:
                owner.searchView.requestFocus();
                owner.activity.getWindow();
                ((InputMethodManager)owner.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                        owner.searchView, InputMethodManager.SHOW_IMPLICIT);
                break;
            default:
                owner.searchView.clearFocus();
                // Passing false clears the text without submitting the empty query.
                owner.searchView.setQuery("", false);
                break;
        }
    }
}
