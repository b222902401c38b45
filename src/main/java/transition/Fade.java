package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Mode 1 fades in the views that become visible, mode 2 fades out the views that are hidden.
 */
public class Fade extends Transition {
    public final int mode;

    public Fade(int mode) {
        this.mode = mode;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        if (startValues == null || endValues == null) {
            return null;
        }
        final View view = endValues.view;
        boolean wasVisible = (int) startValues.values.get("visibility") == View.VISIBLE;
        final int endVisibility = (int) endValues.values.get("visibility");
        if (mode == 1 && !wasVisible && endVisibility == View.VISIBLE) {
            view.setAlpha(0);
            return ObjectAnimator.ofFloat(view, View.ALPHA, 0, 1);
        }
        if (mode == 2 && wasVisible && endVisibility != View.VISIBLE) {
            // Shown again while it fades, then given its new visibility
            view.setVisibility(View.VISIBLE);
            Animator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(endVisibility);
                    view.setAlpha(1);
                }
            });
            return animator;
        }
        return null;
    }
}
