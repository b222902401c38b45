package transition;

/**
 * A listener whose callbacks do nothing until overridden.
 */
public abstract class TransitionListenerAdapter implements TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }
}
