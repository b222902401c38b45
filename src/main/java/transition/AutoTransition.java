package transition;

/**
 * The default transition: TransitionManager fills it with Fade(2), ChangeBounds and Fade(1), played
 * in sequence.
 */
public class AutoTransition extends TransitionSet {
}
