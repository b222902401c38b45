package transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves and resizes the views whose bounds changed, from the old bounds to the new.
 */
public class ChangeBounds extends Transition {

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        Rect start = (Rect) startValues.values.get("bounds");
        Rect end = (Rect) endValues.values.get("bounds");
        if (start.equals(end) || (int) endValues.values.get("visibility") != View.VISIBLE) {
            return null;
        }
        return ObjectAnimator.ofPropertyValuesHolder(endValues.view,
                PropertyValuesHolder.ofInt("left", start.left, end.left),
                PropertyValuesHolder.ofInt("top", start.top, end.top),
                PropertyValuesHolder.ofInt("right", start.right, end.right),
                PropertyValuesHolder.ofInt("bottom", start.bottom, end.bottom));
    }
}
