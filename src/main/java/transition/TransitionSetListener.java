package transition;

/**
 * Listener used by a transition set: in mode 0 it starts the next transition as soon as
 * another transition has completed, in mode 1 it tracks the start and end of the set's children.
 */
public final class TransitionSetListener extends TransitionListenerAdapter {
    public final int mode;
    public Transition transition;

    /**
     * Mode 0: when the transition this listener is added to ends, the given transition is run.
     */
    public TransitionSetListener(Transition transition) {
        this.mode = 0;
        this.transition = transition;
    }

    /**
     * Mode 1: the owning set is assigned to the transition field after construction.
     */
    public TransitionSetListener() {
        this.mode = 1;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        switch (this.mode) {
            case 0:
                return;
            default:
                TransitionSet set = (TransitionSet) this.transition;
                // The started flag makes the set notify its start only once per run, however many
                // children start.
                if (!set.started) {
                    set.notifyStart();
                    set.started = true;
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        switch (this.mode) {
            case 0:
                this.transition.runAnimators();
                transition.removeListener(this);
                return;
            default:
                TransitionSet set = (TransitionSet) this.transition;
                // The set ends only when its last child has ended; with three children, the third
                // end brings the count from 1 to 0.
                int remaining = set.pendingCount - 1;
                set.pendingCount = remaining;
                if (remaining == 0) {
                    set.started = false;
                    set.end();
                }
                // Removing itself means this listener fires at most once for each child.
                transition.removeListener(this);
                return;
        }
    }
}
