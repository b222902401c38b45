package transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.PathMotion;

import java.util.ArrayList;

import callback.MultiCallback;
import values.TransitionValuesMaps;

/**
 * Captures the views of a scene root before and after a change and animates from one state to
 * the other. Subclasses make one animator a view in createAnimator.
 */
public abstract class Transition implements Cloneable {
    public long duration = -1;
    public long startDelay = -1;
    public TimeInterpolator interpolator;
    public MultiCallback epicenterCallback;
    public PathMotion pathMotion;
    public TransitionSet parent;
    public ArrayList<View> targetList = new ArrayList<>();
    public ArrayList<TransitionListener> listeners = new ArrayList<>();
    public ArrayList<Animator> animators = new ArrayList<>();
    public TransitionValuesMaps startValues = new TransitionValuesMaps();
    public TransitionValuesMaps endValues = new TransitionValuesMaps();
    public int runningAnimators;

    public void addTarget(View target) {
        targetList.add(target);
    }

    public void removeTarget(View target) {
        targetList.remove(target);
    }

    public void addListener(TransitionListener listener) {
        listeners.add(listener);
    }

    public Transition removeListener(TransitionListener listener) {
        listeners.remove(listener);
        return this;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setEpicenterCallback(MultiCallback callback) {
        this.epicenterCallback = callback;
    }

    public void setPathMotion(PathMotion pathMotion) {
        this.pathMotion = pathMotion;
    }

    /**
     * Forgets the values and animators of an earlier run.
     */
    public void initialize() {
        startValues = new TransitionValuesMaps();
        endValues = new TransitionValuesMaps();
        animators = new ArrayList<>();
    }

    public boolean isValidTarget(View view) {
        return targetList.isEmpty() || targetList.contains(view);
    }

    /**
     * Records what every transition here compares: visibility and bounds.
     */
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        transitionValues.values.put("visibility", view.getVisibility());
        transitionValues.values.put("bounds", new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
    }

    public void captureStartValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            captureValues(transitionValues);
            transitionValues.transitions.add(this);
        }
    }

    public void captureEndValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            captureValues(transitionValues);
            transitionValues.transitions.add(this);
        }
    }

    /**
     * With start true, captures the start values of the root's views; with false, captures their
     * end values and plays the animators from one to the other.
     */
    public void playTransition(ViewGroup sceneRoot, boolean start) {
        TransitionValuesMaps maps = start ? startValues : endValues;
        maps.viewValues.clear();
        captureHierarchy(sceneRoot, maps, start);
        if (start) {
            return;
        }
        ArrayList<TransitionValues> startValuesList = new ArrayList<>();
        ArrayList<TransitionValues> endValuesList = new ArrayList<>();
        for (View view : startValues.viewValues.keySet()) {
            startValuesList.add(startValues.viewValues.get(view));
            endValuesList.add(endValues.viewValues.get(view));
        }
        for (View view : endValues.viewValues.keySet()) {
            if (!startValues.viewValues.containsKey(view)) {
                startValuesList.add(null);
                endValuesList.add(endValues.viewValues.get(view));
            }
        }
        animators = new ArrayList<>();
        createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        runAnimators();
    }

    public final void captureHierarchy(ViewGroup group, TransitionValuesMaps maps, boolean start) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TransitionValues transitionValues = new TransitionValues(child);
            if (start) {
                captureStartValues(transitionValues);
            } else {
                captureEndValues(transitionValues);
            }
            if (!transitionValues.values.isEmpty()) {
                maps.viewValues.put(child, transitionValues);
            }
            if (child instanceof ViewGroup) {
                captureHierarchy((ViewGroup) child, maps, start);
            }
        }
    }

    public void createAnimators(ViewGroup sceneRoot,
                                TransitionValuesMaps startValues, TransitionValuesMaps endValues,
                                ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
        for (int i = 0; i < startValuesList.size(); i++) {
            TransitionValues start = startValuesList.get(i);
            TransitionValues end = endValuesList.get(i);
            View view = start != null ? start.view : end.view;
            if (isValidTarget(view)) {
                Animator animator = createAnimator(sceneRoot, start, end);
                if (animator != null) {
                    animators.add(animator);
                }
            }
        }
    }

    /**
     * The animator for one view, or null when it has nothing to animate.
     */
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return null;
    }

    /**
     * Starts the animators made by createAnimators; the transition ends when the last one ends, at
     * once when there are none.
     */
    public void runAnimators() {
        notifyStart();
        runningAnimators = animators.size();
        if (runningAnimators == 0) {
            end();
            return;
        }
        for (Animator animator : new ArrayList<>(animators)) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (startDelay >= 0) {
                animator.setStartDelay(startDelay + animator.getStartDelay());
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    runningAnimators--;
                    if (runningAnimators == 0) {
                        end();
                    }
                }
            });
            animator.start();
        }
    }

    public void pause(ViewGroup sceneRoot) {
        for (Animator animator : animators) {
            animator.pause();
        }
    }

    public void resume(View sceneRoot) {
        for (Animator animator : animators) {
            animator.resume();
        }
    }

    /**
     * Stops the running animators; each ends, and so does the transition.
     */
    public void cancel() {
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
    }

    public void notifyStart() {
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionStart(this);
        }
    }

    public void end() {
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }

    @Override
    public Transition clone() {
        try {
            Transition clone = (Transition) super.clone();
            clone.targetList = new ArrayList<>(targetList);
            clone.listeners = new ArrayList<>(listeners);
            clone.animators = new ArrayList<>();
            clone.startValues = new TransitionValuesMaps();
            clone.endValues = new TransitionValuesMaps();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return toString("");
    }

    public String toString(String indent) {
        return indent + getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": dur(" + duration
                + ") dly(" + startDelay + ") interp(" + interpolator + ") tgts(" + targetList + ")";
    }
}
