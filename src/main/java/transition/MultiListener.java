package transition;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.collection.ArrayMap;

import java.util.ArrayList;

/**
 * Plays a delayed transition on the next frame of its root: the root leaves the pending list and
 * the transition is listed as running there until it ends. A root detached first plays nothing.
 */
public final class MultiListener extends TransitionListenerAdapter
        implements View.OnAttachStateChangeListener, ViewTreeObserver.OnPreDrawListener {
    public Transition transition;
    public ViewGroup sceneRoot;

    public final void removeListeners() {
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final boolean onPreDraw() {
        removeListeners();
        if (!TransitionManager.pendingViews.remove(sceneRoot)) {
            return true;
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> runningTransitions = TransitionManager.getRunningTransitions();
        ArrayList<Transition> running = runningTransitions.get(sceneRoot);
        if (running == null) {
            running = new ArrayList<>();
            runningTransitions.put(sceneRoot, running);
        }
        running.add(transition);
        transition.addListener(this);
        transition.playTransition(sceneRoot, false);
        return true;
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        ArrayList<Transition> running = TransitionManager.getRunningTransitions().get(sceneRoot);
        if (running != null) {
            running.remove(transition);
        }
        transition.removeListener(this);
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        removeListeners();
        TransitionManager.pendingViews.remove(sceneRoot);
    }
}
