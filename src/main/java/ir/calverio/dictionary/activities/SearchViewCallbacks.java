package ir.calverio.dictionary.activities;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.f1_2;
import androidx.appcompat.widget.g1_2;

/**
 * Keeps the meaning screen and its search view for the callbacks this class implements.
 */
public final class SearchViewCallbacks implements g1_2, f1_2 {
    public final MeaningActivity activity;
    public final SearchView searchView;

    public SearchViewCallbacks(MeaningActivity activity, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }
}
