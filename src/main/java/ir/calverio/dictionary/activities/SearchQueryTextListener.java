/*
 * Drives the dictionary screen's search view. Each text change rebuilds the suggestion list
 * through the static suggestions method, which the meaning screen reuses. A submit shows the
 * subscription dialog, opens MeaningActivity for a word the database knows, or shows a not-found
 * dialog whose buttons SearchDialogClickListener handles. The cursor given to the adapter always
 * ends with an online-search row, which the suggestion listeners recognise by its label text.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.SearchView;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

import dictionary.DatabaseHelper;
import ir.calverio.dictionary.R;

public final class SearchQueryTextListener implements SearchView.OnQueryTextListener {
    public final DictionaryActivity activity;

    public SearchQueryTextListener(DictionaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        DictionaryActivity context = this.activity;
        context.searchView.setIconifiedByDefault(false);
        // The text is trimmed before the lookup, so "  abc " and "abc" give the same list.
        context.suggestionAdapter.swapCursor(suggestions(DictionaryActivity.cache, newText.trim()));
        return false;
    }

    /**
     * The suggestions for the trimmed text: exact matches on word or equivalent, then similar
     * words, then the online search row. The meaning screen's search uses them too.
     */
    public static Cursor suggestions(DatabaseHelper db, String text) {
        // The same text fills both placeholders, one compared with word and one with equivalent.
        String[] args = {text, text};
        ArrayList<String> suggest = new ArrayList<>();
        Cursor exactCursor;
        String wordCurs;
        // A missing database is logged and treated as having no exact matches instead of throwing.
        if (db.myDataBase != null) {
            exactCursor = db.myDataBase.rawQuery("SELECT ROWID as _id, word, meaning, note, pronunciation FROM words WHERE UPPER(word) == UPPER(?) COLLATE NOCASE OR UPPER(equivalent) == UPPER(?) COLLATE NOCASE", args);
        } else {
            Log.e("DatabaseHelper", "myDataBase object is null");
            exactCursor = null;
        }
        if (exactCursor != null) {
            if (exactCursor.moveToFirst()) {
                do {
                    wordCurs = exactCursor.getString(exactCursor.getColumnIndex("word"));
                    // suggest keeps the order in which words are first seen and drops duplicates,
                    // so a word that is both an exact and a similar match appears once, at its
                    // exact position.
                    if (!suggest.contains(wordCurs)) {
                        suggest.add(wordCurs);
                    }
                } while (exactCursor.moveToNext());
            }
        }

        Cursor similar = db.searchWords(text);

        if (similar != null) {
            if (similar.moveToFirst()) {
                do {
                    wordCurs = similar.getString(similar.getColumnIndex("word"));
                    if (!suggest.contains(wordCurs)) {
                        suggest.add(wordCurs);
                    }
                } while (similar.moveToNext());
            }
        }

        // Extra row that always offers an online search
        MatrixCursor onlineRow = new MatrixCursor(new String[]{"_id", "word"});
        // The id -1 sets this row apart from the ids 0 to n-1 given to rebuilt rows.
        onlineRow.addRow(new Object[]{-1, "جستجوی آنلاین"});

        // The result depends on similar words: with none, only the online row is returned, even
        // when there were exact matches. With exact matches as well, the merged list is rebuilt
        // with ids 0, 1, 2 and so on; for example, exact "Abc" with similar "Abc" and "Abcd" gives
        // (0,"Abc"), (1,"Abcd"), then the online row. Otherwise the similar cursor itself is
        // reused.
        if (similar != null && similar.getCount() != 0) {
            if (exactCursor != null && exactCursor.getCount() > 0) {
                // The exact matches are already in suggest, so their cursor is done with.
                exactCursor.close();
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{"_id", "word"});
                for (int i = 0; i < suggest.size(); i++) {
                    matrixCursor.addRow(new Object[]{i, suggest.get(i)});
                }
                return new MergeCursor(new Cursor[]{matrixCursor, onlineRow});
            } else {
                if (exactCursor != null) {
                    exactCursor.close();
                }
                // similar stays open because the MergeCursor reads from it; closing the
                // MergeCursor closes it too.
                return new MergeCursor(new Cursor[]{similar, onlineRow});
            }
        } else {
            if (exactCursor != null) {
                exactCursor.close();
            }
            return onlineRow;
        }
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // A non-empty query that does not start with "A", in either case, needs apiKeyEnabled. An
        // empty query, or one such as "apple", passes this check.
        if (!query.isEmpty() && !query.toUpperCase().startsWith("A") && !DictionaryActivity.apiKeyEnabled) {
            DictionaryActivity.showSubscriptionDialog(this.activity);
        } else {
            /* OnQueryTextListener for searching words which user entered. */
            DictionaryActivity context = this.activity;
            // The text is read again from the search view and trimmed. The cursor from
            // queryMeaning is used only for its row count and is closed after either branch.
            String trimmedQuery = context.searchView.getQuery().toString().trim();
            Cursor found = DictionaryActivity.cache.queryMeaning(trimmedQuery);
            if (found.getCount() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
                builder.setTitle("کلمه پیدا نشد");
                builder.setPositiveButton("جستجوی دوباره", new SearchDialogClickListener(this, 0));
                builder.setNegativeButton("برگشت", new SearchDialogClickListener(this, 1));
                builder.create().show();
            } else {
                context.searchView.clearFocus();
                // Clearing the focus and making the view unfocusable keeps it from taking focus
                // again.
                context.searchView.setFocusable(false);

                Intent startSearch = new Intent(context, MeaningActivity.class);

                Bundle basket = new Bundle();
                // Both extras carry the same trimmed query here, while a suggestion click passes
                // the clicked word and the typed text separately.
                basket.putString("word", trimmedQuery);
                basket.putString("enteredword", trimmedQuery);
                startSearch.putExtras(basket);
                context.startActivity(startSearch);
            }
            found.close();
        }
        // Returning false lets the search view also run its default submit action.
        return false;
    }
}
