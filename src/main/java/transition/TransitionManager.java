package transition;

import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import androidx.collection.ArrayMap;
import ir.calverio.dictionary.R;
import scene.SceneHelper;

/**
 * Starts delayed transitions on scene roots and keeps track of the transitions
 * running in each of them.
 */
public abstract class TransitionManager {

    /**
     * Children of this set run one after another, as configured in the static block below.
     */
    public static final AutoTransition defaultTransition;

    /**
     * Each thread holds only a weak reference to its map, so the map can be collected and
     * getRunningTransitions() then builds a fresh, empty one.
     */
    public static final ThreadLocal<WeakReference<ArrayMap<ViewGroup,
            ArrayList<Transition>>>> runningTransitions = new ThreadLocal<>();

    /**
     * A root stays in this list until removed, and while listed, further calls to
     * beginDelayedTransition() on it do nothing.
     */
    public static final ArrayList<ViewGroup> pendingViews = new ArrayList<>();

    // Static block to fill in the default transition
    static {
        // playTogether is false, so the children play in order: Fade(2), then ChangeBounds, then
        // Fade(1).
        defaultTransition = new AutoTransition();
        defaultTransition.playTogether = false;
        defaultTransition.addTransition(new Fade(2));
        defaultTransition.addTransition(new ChangeBounds());
        defaultTransition.addTransition(new Fade(1));
    }

    /**
     * Starts the given transition, or the default one when it is null, on the scene root,
     * unless a transition is already pending there or the root has not been laid out yet.
     */
    public static void beginDelayedTransition(ViewGroup sceneRoot, Transition transition) {
        // When the root is already pending or has not been laid out, the call returns without
        // starting anything.
        if (!pendingViews.contains(sceneRoot) && sceneRoot.isLaidOut()) {
            pendingViews.add(sceneRoot);
            if (transition == null) {
                transition = defaultTransition;
            }
            // The clone is played, so the default transition or the caller's instance is never
            // changed by a run and can be reused on other roots.
            Transition transitionClone = transition.clone();
            ArrayList<Transition> currentTransitions = getRunningTransitions().get(sceneRoot);
            // Transitions already running on this root are resumed before the new one is played.
            if (currentTransitions != null && currentTransitions.size() > 0) {
                for (Transition runningTransition :
                        currentTransitions) {
                    runningTransition.resume(sceneRoot);
                }
            }

            transitionClone.playTransition(sceneRoot, true);
            // The scene stored in the tag is exited, and the tag is cleared so it is not exited
            // again.
            SceneHelper.exitScene(sceneRoot.getTag(R.id.multiviewModified));
            sceneRoot.setTag(R.id.multiviewModified, null);
            // The listener is registered for both attach-state changes and the next pre-draw pass
            // on this root.
            MultiListener listener = new MultiListener();
            listener.transition = transitionClone;
            listener.sceneRoot = sceneRoot;
            sceneRoot.addOnAttachStateChangeListener(listener);
            sceneRoot.getViewTreeObserver().addOnPreDrawListener(listener);
        }
    }

    /**
     * Returns this thread's map of running transitions, indexed by the root ViewGroup
     * in which each transition is occurring. The map is created when it does not exist yet.
     */
    public static ArrayMap<ViewGroup, ArrayList<Transition>> getRunningTransitions() {
        // The map exists per thread; a cleared or missing reference is treated as an absent map.
        Reference<ArrayMap<ViewGroup, ArrayList<Transition>>> reference = runningTransitions.get();
        if (reference != null) {
            ArrayMap<ViewGroup, ArrayList<Transition>> map = reference.get();
            if (map != null) {
                return map;
            }
        }
        ArrayMap<ViewGroup, ArrayList<Transition>> transitions = new ArrayMap<>();
        runningTransitions.set(new WeakReference<>(transitions));
        return transitions;
    }
}
