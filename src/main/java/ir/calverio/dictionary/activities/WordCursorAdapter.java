/*
 * Turns rows of a word cursor into search list items. newView inflates the search_list_item
 * layout, and bindView fills its word TextView from the row's "word" column. CursorAdapter reuses
 * views, so bindView must set the text on every call.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;
import ir.calverio.dictionary.R;

public final class WordCursorAdapter extends CursorAdapter {

    public WordCursorAdapter(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing false uses the parent only for layout parameters. The list view attaches the
        // returned view itself.
        return inflater.inflate(R.layout.search_list_item, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        TextView wordView = view.findViewById(R.id.word);

        // Extract properties from cursor
        int columnIndex = cursor.getColumnIndexOrThrow("word");
        // getColumnIndexOrThrow above throws IllegalArgumentException when the cursor lacks a
        // "word" column, so the query must select it.
        String word = cursor.getString(columnIndex);

        wordView.setText(word);
    }

}
