/*
 * Cursor adapter for the suggestion list whose changeCursor swaps instead of changing, so the old
 * cursor is not closed when a new one arrives.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public final class SuggestionCursorAdapter extends SimpleCursorAdapter {

    public SuggestionCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
        super(context, layout, c, from, to, flags);
    }

    @Override
    public final void changeCursor(Cursor cursor) {
        swapCursor(cursor);
    }
}
