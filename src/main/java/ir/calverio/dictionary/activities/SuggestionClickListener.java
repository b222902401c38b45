/*
 * Handles taps on the dictionary screen's suggestion list. The online-search row opens the site
 * picker. Other words pass the same "A"-prefix check as a submitted query and open MeaningActivity
 * with the clicked word and the typed text. Words that fail the check get the subscription dialog
 * instead.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SearchView;

public final class SuggestionClickListener implements SearchView.OnSuggestionListener {
    public final DictionaryActivity activity;

    public SuggestionClickListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        return false;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        DictionaryActivity context = this.activity;

        try {
            // The adapter's cursor is the one last set by SearchQueryTextListener, so position
            // counts rows in that list, including the final online row.
            Cursor cursor = context.searchView.getSuggestionsAdapter().getCursor();
            cursor.moveToPosition(position);
            String clickWord = cursor.getString(cursor.getColumnIndexOrThrow("word"));
            // The typed text is read before setQuery replaces it with the clicked word, so
            // "enteredword" keeps what the user actually typed.
            String enWord = context.searchView.getQuery().toString().trim();
            if ("جستجوی آنلاین".equals(clickWord)) {
                DictionaryActivity.showSearchSiteDialog(context, context.searchView.getQuery().toString());
            } else {
                // Words not starting with "A" are only opened when the flag is set
                if (clickWord.isEmpty() || clickWord.toUpperCase().startsWith("A") || DictionaryActivity.apiKeyEnabled) {
                    context.searchView.setQuery(clickWord, false);
                    context.searchView.clearFocus();
                    context.searchView.setFocusable(false);

                    Intent startSearch = new Intent(context, MeaningActivity.class);
                    Bundle basket = new Bundle();

                    basket.putString("word", clickWord);
                    basket.putString("enteredword", enWord);
                    startSearch.putExtras(basket);
                    context.startActivity(startSearch);
                } else {
                    DictionaryActivity.showSubscriptionDialog(context);
                }

            }
        } catch (Exception e) {
            // Any failure, such as a missing word column, is printed and swallowed, and the method
            // still returns true.
            e.printStackTrace();
            System.out.println(e);
        }
        return true;
    }
}
