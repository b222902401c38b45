/*
 * Groups child transitions and either runs them all at once or chains them so each starts when the
 * one before it ends. Settings made on the set are pushed to the current children. Bits in flags
 * record which settings were made, so addTransition can replay them on children added later.
 * runAnimators attaches listeners that count the children still running and end the set when that
 * count reaches zero. clone copies the whole child tree so that a copy can run apart from its
 * template.
 */
package transition;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import callback.MultiCallback;
import androidx.transition.PathMotion;
import values.TransitionValuesMaps;

/**
 * A transition made of child transitions, which are played either together or one
 * after another. Settings made on the set are passed on to its children.
 **/
public class TransitionSet extends Transition {
    /**
     * The number of children still running, set in runAnimators and lowered by the set listener as
     * each child ends; the set ends when it reaches 0.
     */
    public int pendingCount;
    public ArrayList<Transition> children = new ArrayList<>();
    public boolean playTogether = true;
    /**
     * Set by the listener when the first child starts, so the set reports its own start only once
     * per run, and cleared again when the last child ends.
     */
    public boolean started = false;
    /**
     * Bit 1 means the interpolator was set, 2 that initialize ran, 4 that the epicenter callback
     * was set, and 8 that the path motion was set.
     */
    public int flags = 0;

    public TransitionSet() {
    }

    @Override
    public final void addTarget(View target) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).addTarget(target);
        }
        targetList.add(target);
    }

    @Override
    public final void removeTarget(View target) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).removeTarget(target);
        }
        targetList.remove(target);
    }

    @Override
    public final void addListener(TransitionListener listener) {
        super.addListener(listener);
    }

    @Override
    public final Transition removeListener(TransitionListener listener) {
        super.removeListener(listener);
        return this;
    }

    /**
     * Adds child to this transition set and passes the set's settings on to it.
     */
    public final void addTransition(Transition transition) {
        this.children.add(transition);
        transition.parent = this;
        // A negative duration counts as unset and is not passed on, so the child keeps its own
        // duration.
        if (this.duration >= 0) {
            transition.setDuration(this.duration);
        }
        if ((this.flags & 1) != 0) {
            transition.setInterpolator(this.interpolator);
        }
        if ((this.flags & 2) != 0) {
            transition.initialize();
        }
        if ((this.flags & 4) != 0) {
            transition.setEpicenterCallback(this.epicenterCallback);
        }
        if ((this.flags & 8) != 0) {
            transition.setPathMotion(this.pathMotion);
        }
    }

    @Override
    public final void setDuration(long duration) {
        this.duration = duration;
        if (duration >= 0) {
            if (this.children != null) {
                int size = this.children.size();
                for (int i = 0; i < size; i++) {
                    this.children.get(i).setDuration(duration);
                }
            }
        }
    }

    @Override
    public final void setPathMotion(PathMotion pathMotion) {
        this.pathMotion = pathMotion;
        this.flags |= 8;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).setPathMotion(pathMotion);
        }
    }

    @Override
    public final void setInterpolator(TimeInterpolator interpolator) {
        this.flags |= 1;
        if (this.children != null) {
            int size = this.children.size();
            for (int i = 0; i < size; i++) {
                this.children.get(i).setInterpolator(interpolator);
            }
        }
        this.interpolator = interpolator;
    }

    @Override
    public final void setEpicenterCallback(MultiCallback callback) {
        super.setEpicenterCallback(callback);
        this.flags |= 4;
        if (this.children != null) {
            for (int i = 0; i < this.children.size(); i++) {
                this.children.get(i).setEpicenterCallback(callback);
            }
        }
    }

    @Override
    public final void initialize() {
        this.flags |= 2;
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).initialize();
        }
    }

    /**
     * Only the set's own delay is stored here; createAnimators passes it on to the children.
     */
    @Override
    public final void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    @Override
    public final String toString(String indent) {
        String str = super.toString(indent);
        for (int i = 0; i < this.children.size(); i++) {
            // Each nesting level adds two spaces of indent, so the output shows the tree of
            // children.
            str = str + "\n" + this.children.get(i).toString(indent + "  ");
        }
        return str;
    }

    @Override
    public final Transition clone() {
        // Children are cloned and re-parented to the clone; sharing them would let two running
        // copies change the same child objects and leave parent pointing at the template.
        TransitionSet clone = (TransitionSet) super.clone();
        clone.children = new ArrayList<>();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            Transition childClone = this.children.get(i).clone();
            clone.children.add(childClone);
            childClone.parent = clone;
        }
        return clone;
    }

    @Override
    public final void captureStartValues(TransitionValues transitionValues) {
        // The set's own target filter is checked first; only children that also accept the view
        // capture values and are recorded on the TransitionValues.
        if (isValidTarget(transitionValues.view)) {
            for (Transition next : this.children) {
                if (next.isValidTarget(transitionValues.view)) {
                    next.captureStartValues(transitionValues);
                    transitionValues.transitions.add(next);
                }
            }
        }
    }

    @Override
    public final void captureValues(TransitionValues transitionValues) {
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            // Unlike the start and end captures, this forwards to every child without checking
            // targets.
            this.children.get(i).captureValues(transitionValues);
        }
    }

    @Override
    public final void captureEndValues(TransitionValues transitionValues) {
        if (isValidTarget(transitionValues.view)) {
            for (Transition next : this.children) {
                if (next.isValidTarget(transitionValues.view)) {
                    next.captureEndValues(transitionValues);
                    transitionValues.transitions.add(next);
                }
            }
        }
    }

    @Override
    public final void createAnimators(ViewGroup sceneRoot,
                               TransitionValuesMaps startValues, TransitionValuesMaps endValues,
                               ArrayList<TransitionValues> startValuesList, ArrayList<TransitionValues> endValuesList) {
        long startDelay = this.startDelay;
        int childrenCount = this.children.size();
        for (int i = 0; i < childrenCount; i++) {
            Transition child = this.children.get(i);
            // A positive set delay goes to every child when they play together, but only to the
            // first child in sequence, since later children wait for the previous one to end. With
            // a set delay of 100, a child delay of 50 becomes 150, and a child with no delay gets
            // 100.
            if (startDelay > 0 && (this.playTogether || i == 0)) {
                long childStartDelay = child.startDelay;
                if (childStartDelay > 0) {
                    child.setStartDelay(childStartDelay + startDelay);
                } else {
                    child.setStartDelay(startDelay);
                }
            }
            child.createAnimators(sceneRoot, startValues, endValues, startValuesList, endValuesList);
        }
    }

    @Override
    public final void pause(ViewGroup sceneRoot) {
        super.pause(sceneRoot);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).pause(sceneRoot);
        }
    }

    @Override
    public final void resume(View sceneRoot) {
        super.resume(sceneRoot);
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).resume(sceneRoot);
        }
    }

    @Override
    public final void runAnimators() {
        // An empty set still reports a start and an end, so its listeners are not left waiting.
        if (this.children.isEmpty()) {
            notifyStart();
            end();
            return;
        }
        TransitionSetListener listener = new TransitionSetListener();
        listener.transition = this;
        for (Transition child : this.children) {
            child.addListener(listener);
        }
        // With three children, pendingCount starts at 3 and the set ends only after the third
        // child's end brings it to 0.
        this.pendingCount = this.children.size();
        if (!this.playTogether) {
            // Each child starts when the previous one ends
            for (int i = 1; i < this.children.size(); i++) {
                // This links A to B and B to C, so only child 0 is started here and each end
                // starts the next child.
                this.children.get(i - 1).addListener(new TransitionSetListener(this.children.get(i)));
            }
            Transition transition = this.children.get(0);
            if (transition != null) {
                transition.runAnimators();
                return;
            }
            return;
        }
        for (Transition child : this.children) {
            child.runAnimators();
        }
    }

    @Override
    public final void cancel() {
        // The set cancels itself before cancelling each of its children.
        super.cancel();
        int size = this.children.size();
        for (int i = 0; i < size; i++) {
            this.children.get(i).cancel();
        }
    }
}
