/*
 * Reacts to focus changes on the meaning screen's search field. While the field has focus, the
 * search menu item is hidden and the field is filled with the word the user entered, with the
 * cursor placed at its end. When the field loses focus, the menu item shows again.
 */
package ir.calverio.dictionary.activities;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import ir.calverio.dictionary.R;

public final class SearchFocusChangeListener implements View.OnFocusChangeListener {
    public final MeaningActivity activity;
    public final Menu menu;
    public final EditText editText;

    public SearchFocusChangeListener(MeaningActivity activity, Menu menu, EditText editText) {
        this.activity = activity;
        this.menu = menu;
        this.editText = editText;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        if (hasFocus) {
            searchViewMenuItem.setVisible(false);
            MeaningActivity context = this.activity;
            String enteredWord = context.enteredWord;
            // With a null enteredWord the field keeps its current text.
            if (enteredWord != null) {
                editText.setText(enteredWord);
                // A selection at the text's length puts the cursor after the last character; for
                // "abc" that is 3.
                editText.setSelection(context.enteredWord.length());
            }

        } else {
            searchViewMenuItem.setVisible(true);
        }
    }
}
