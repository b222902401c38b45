package values;

import android.view.View;

import androidx.collection.ArrayMap;

import transition.TransitionValues;

/**
 * The values a transition captured, by view.
 */
public final class TransitionValuesMaps {
    public final ArrayMap<View, TransitionValues> viewValues = new ArrayMap<>();
}
