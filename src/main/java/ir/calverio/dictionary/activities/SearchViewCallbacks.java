/*
 * Connects the meaning screen's search view to the same search behaviour as the dictionary screen.
 * Suggestions come from SearchQueryTextListener.suggestions over the activity's dbHelper. Submits
 * and suggestion clicks pass the same "A"-prefix check, and a found word opens a new
 * MeaningActivity through openMeaning. The online-search row opens a list of sites handled by
 * WordSearchClickListener with owner index 1, which opens them through MeaningActivity.openLink.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import ir.calverio.dictionary.R;

/**
 * Keeps the meaning screen and its search view for the callbacks this class implements: the same
 * suggestions, gate and dialogs as the dictionary screen's search.
 */
public final class SearchViewCallbacks implements SearchView.OnQueryTextListener, SearchView.OnSuggestionListener {
    public final MeaningActivity activity;
    public final SearchView searchView;

    public SearchViewCallbacks(MeaningActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        activity.suggestionsAdapter.swapCursor(SearchQueryTextListener.suggestions(activity.dbHelper, newText.trim()));
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Returning at once after the dialog skips the database lookup for words that do not pass
        // the check.
        if (!query.isEmpty() && !query.toUpperCase().startsWith("A") && !MeaningActivity.hasApiKey) {
            activity.showSubscriptionDialog();
            return false;
        }
        String word = searchView.getQuery().toString().trim();
        Cursor found = activity.dbHelper.queryMeaning(word);
        // queryMeaning's cursor is used only for its count and is closed after either branch.
        if (found.getCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
            builder.setTitle("کلمه پیدا نشد");
            builder.setPositiveButton("جستجوی دوباره", new SearchDialogListener(this, 0));
            builder.setNegativeButton("برگشت", new SearchDialogListener(this, 1));
            builder.create().show();
        } else {
            // The searched text serves as both the word and the entered word.
            openMeaning(word, word);
        }
        found.close();
        return false;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        // position indexes the adapter's current cursor, which is the last list built in
        // onQueryTextChange, with the online row as its final row.
        Cursor cursor = searchView.getSuggestionsAdapter().getCursor();
        cursor.moveToPosition(position);
        String clickWord = cursor.getString(cursor.getColumnIndexOrThrow("word"));
        String enWord = searchView.getQuery().toString().trim();
        // The online row is recognised by its label text, not by its -1 id.
        if ("جستجوی آنلاین".equals(clickWord)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("جستجوی آنلاین در:");
            // The item order must match the which cases in WordSearchClickListener, where 0 to 4
            // pick these five sites in this order; owner index 1 sends the result to the meaning
            // screen.
            builder.setItems(new String[]{"گوگل", " دیکشنری دورلند (تلفظ)", " سایت Forvo (تلفظ)", "سایت The Free Dictionary", "سامانه واژه یار"}, new WordSearchClickListener(activity, searchView.getQuery().toString(), 1));
            builder.create().show();
        } else if (clickWord.isEmpty() || clickWord.toUpperCase().startsWith("A") || MeaningActivity.hasApiKey) {
            searchView.setQuery(clickWord, false);
            searchView.clearFocus();
            openMeaning(clickWord, enWord);
        } else {
            activity.showSubscriptionDialog();
        }
        // Returning true tells the search view the click is handled, so it skips its default
        // action for the item.
        return true;
    }

    /**
     * Starts another MeaningActivity on top of the current one, with the word to show under "word"
     * and the typed text under "enteredword".
     */
    public final void openMeaning(String word, String enteredWord) {
        Intent intent = new Intent(activity, MeaningActivity.class);
        Bundle basket = new Bundle();
        basket.putString("word", word);
        basket.putString("enteredword", enteredWord);
        intent.putExtras(basket);
        activity.startActivity(intent);
    }
}
