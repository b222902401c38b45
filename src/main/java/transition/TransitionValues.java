package transition;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The values captured for one view, and the transitions that captured them.
 */
public final class TransitionValues {
    public final View view;
    public final Map<String, Object> values = new HashMap<>();
    public final ArrayList<Transition> transitions = new ArrayList<>();

    public TransitionValues(View view) {
        this.view = view;
    }
}
