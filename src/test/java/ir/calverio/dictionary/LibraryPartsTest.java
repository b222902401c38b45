/*
 * Checks several small library parts: a transition framework, a lifecycle observer that hands out
 * stored activity results, a factory that picks a delegate by platform version, and a byte wrapper
 * together with picture drawing. The transition tests move animation frames forward by advancing
 * the main looper's clock. They read state that TransitionManager keeps statically, namely its
 * pending roots, its running transitions per root, and its shared default transition. Step is the
 * smallest possible Transition: running it only logs and reports a start, so the test decides when
 * each one ends by calling end().
 */
package ir.calverio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Lifecycle;

import bytes.Bytes;
import delegate.LegacyDelegate;
import lifecycle.ResultLauncherObserver;
import lifecycle.ResultRegistry;
import modern.ModernDelegate;
import platform.DelegateFactory;
import platform.PlatformVersion;
import transition.AutoTransition;
import transition.ChangeBounds;
import transition.Fade;
import transition.Transition;
import transition.TransitionManager;
import transition.TransitionSet;
import transition.TransitionListenerAdapter;
import transition.PictureUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /** A child that records its run and ends when the test says so. */
    static final class Step extends Transition {
        final String name;
        /**
         * This list is shared with the test, so the order of child runs and listener calls can be
         * asserted as one sequence.
         */
        final List<String> log;

        Step(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        /**
         * No animator is started here, so the step stays running until end() is called on it.
         */
        @Override
        public void runAnimators() {
            log.add("run " + name);
            notifyStart();
        }
    }

    /**
     * Advances the main looper's clock by millis and runs whatever falls due in that time,
     * standing in for elapsed frames.
     */
    private static void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each visible 100 by 50 box pushes the boxes after it down by 50 in a vertical layout, while
     * a GONE box takes no space.
     */
    private static View box(Activity activity, ViewGroup parent, int visibility) {
        View view = new View(activity);
        view.setVisibility(visibility);
        parent.addView(view, new LinearLayout.LayoutParams(100, 50));
        return view;
    }

    @Test
    public void aDelayedTransitionFadesOutMovesThenFadesInOnTheNextFrame() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        View hidden = box(activity, root, View.VISIBLE);
        View moved = box(activity, root, View.VISIBLE);
        View shown = box(activity, root, View.GONE);
        activity.setContentView(root);
        // Lets the first layout pass run, because a root that has never been laid out starts no
        // transition.
        frames(20);
        List<String> log = new ArrayList<>();
        // The children of the shared static default transition. The logger is added to each child
        // and removed in finally so that later tests do not log into this list.
        List<Transition> steps = TransitionManager.defaultTransition.children;
        TransitionListenerAdapter logger = new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                // For a fade it logs the fade's mode; for the bounds step it logs moved's top at
                // the moment the step starts. It also notes whether the child's parent set is
                // registered as running for root.
                String step = transition instanceof Fade ? "fade " + ((Fade) transition).mode : "bounds, top " + moved.getTop();
                log.add(step + (TransitionManager.getRunningTransitions().get(root).contains(transition.parent) ? " running" : ""));
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                log.add("end");
            }
        };
        for (Transition step : steps) {
            step.addListener(logger);
        }
        try {
            // A null transition falls back to the default one. The root stays pending until its
            // next layout, so the visibility changes made after this call become the end values.
            TransitionManager.beginDelayedTransition(root, null);
            assertTrue(TransitionManager.pendingViews.contains(root));
            hidden.setVisibility(View.GONE);
            shown.setVisibility(View.VISIBLE);
            frames(2000);
        } finally {
            for (Transition step : steps) {
                step.removeListener(logger);
            }
        }
        // The default set plays in sequence, with each child ending before the next starts. Moved
        // is still at top 50 when the bounds step begins, and the whole set is registered as
        // running for root throughout.
        assertEquals(List.of("fade 2 running", "end", "bounds, top 50 running", "end", "fade 1 running", "end"), log);
        // When the run is over, root is no longer pending and its list of running transitions is
        // empty. Both faded views have alpha back at 1, and the layout has settled with moved at 0
        // and shown at 50.
        assertFalse(TransitionManager.pendingViews.contains(root));
        assertTrue(TransitionManager.getRunningTransitions().get(root).isEmpty());
        assertEquals(View.GONE, hidden.getVisibility());
        assertEquals(1, hidden.getAlpha(), 0);
        assertEquals(1, shown.getAlpha(), 0);
        assertEquals(0, moved.getTop());
        assertEquals(50, shown.getTop());
    }

    @Test
    public void aPendingOrUnlaidRootStartsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout unlaid = new LinearLayout(activity);
        // The root has never been laid out, so it is not recorded as pending and the fade is
        // dropped.
        TransitionManager.beginDelayedTransition(unlaid, new Fade(1));
        assertFalse(TransitionManager.pendingViews.contains(unlaid));

        LinearLayout root = new LinearLayout(activity);
        activity.setContentView(root);
        frames(20);
        List<String> log = new ArrayList<>();
        // A second call while root is still pending is ignored, so only the first step runs on the
        // layout that requestLayout triggers.
        TransitionManager.beginDelayedTransition(root, new Step("first", log));
        TransitionManager.beginDelayedTransition(root, new Step("second", log));
        root.requestLayout();
        frames(20);
        assertEquals(List.of("run first"), log);
    }

    @Test
    public void aSetPlaysItsChildrenTogetherOrInSequenceAndEndsAfterTheLast() {
        List<String> log = new ArrayList<>();
        TransitionSet together = new TransitionSet();
        Step a = new Step("a", log);
        Step b = new Step("b", log);
        together.addTransition(a);
        together.addTransition(b);
        together.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionStart(Transition transition) {
                log.add("set start");
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                log.add("set end");
            }
        });
        // Played together, the set's start is reported once, right after the first child starts
        // and before the second child runs.
        together.runAnimators();
        assertEquals(List.of("run a", "set start", "run b"), log);
        // The set ends only when its last child ends, so ending a adds nothing to the log.
        a.end();
        assertEquals(3, log.size());
        b.end();
        assertEquals("set end", log.get(3));

        log.clear();
        // The clone's children are taken from the clone itself. In sequence, only the first child
        // runs at the start, and the end of each child starts the next one.
        TransitionSet sequence = (TransitionSet) together.clone();
        sequence.playTogether = false;
        Step first = (Step) sequence.children.get(0);
        Step second = (Step) sequence.children.get(1);
        sequence.runAnimators();
        assertEquals(List.of("run a", "set start"), log);
        first.end();
        assertEquals(List.of("run a", "set start", "run b"), log);
        second.end();
        assertEquals("set end", log.get(3));
        assertSame(sequence, second.parent);
    }

    @Test
    public void settingsGivenToASetReachChildrenAddedLater() {
        TransitionSet set = new TransitionSet();
        TimeInterpolator interpolator = new LinearInterpolator();
        // Duration and interpolator are copied to each child as it is added. Setting a negative
        // duration later leaves the child's duration unchanged. The start delay reaches the child
        // only when createAnimators runs, which here is called with a null root and empty lists.
        set.setDuration(120);
        set.setInterpolator(interpolator);
        set.setStartDelay(40);
        Fade fade = new Fade(1);
        set.addTransition(fade);
        assertEquals(120, fade.duration);
        assertSame(interpolator, fade.interpolator);
        set.setDuration(-5);
        assertEquals(120, fade.duration);
        set.createAnimators(null, set.startValues, set.endValues, new ArrayList<>(), new ArrayList<>());
        assertEquals(40, fade.startDelay);
        assertTrue(set.toString().contains("Fade"));
    }

    @Test
    public void theObserverDeliversResultsOnStartDropsOnStopUnregistersOnDestroy() {
        // The activity is only created at this point, so the later start is what moves the
        // observer to STARTED.
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).create();
        ResultRegistry registry = new ResultRegistry();
        List<Object> results = new ArrayList<>();
        // Under the same key, one result waits in pendingResults and one ActivityResult is saved
        // in savedState. On start both are delivered, and the saved one is converted by the
        // supplied function into its code (-1 is RESULT_OK) followed by its action.
        registry.pendingResults.put("pick", "pending");
        registry.savedState.putParcelable("pick", new ActivityResult(Activity.RESULT_OK, new Intent("picked")));
        ResultLauncherObserver observer = new ResultLauncherObserver(registry, "pick", results::add,
                (resultCode, data) -> resultCode + " " + data.getAction());
        controller.get().getLifecycle().addObserver(observer);

        controller.start();
        assertEquals(List.of("pending", "-1 picked"), results);
        // The callback is registered only while the activity is started; stopping removes it, and
        // restarting delivers nothing because both results were already consumed.
        assertTrue(registry.callbacks.containsKey("pick"));
        controller.stop();
        assertFalse(registry.callbacks.containsKey("pick"));
        controller.start();
        assertEquals(2, results.size());
        // A result still pending when the activity is destroyed is dropped along with its key.
        registry.pendingResults.put("pick", "late");
        controller.stop().destroy();
        assertEquals(Lifecycle.State.DESTROYED, controller.get().getLifecycle().getCurrentState());
        assertFalse(registry.pendingResults.containsKey("pick"));
        assertFalse(registry.callbacks.containsKey("pick"));
    }

    @Test
    public void theDelegateIsModernFrom34UpOrWhenUnknown() {
        // PlatformVersion.value is static, so the running value is restored in finally. A value of
        // 33 gives the legacy delegate, while 34 or null (unknown) gives the modern one.
        Integer running = PlatformVersion.value;
        try {
            PlatformVersion.value = 33;
            assertTrue(new DelegateFactory().createDelegate() instanceof LegacyDelegate);
            PlatformVersion.value = 34;
            assertTrue(new DelegateFactory().createDelegate() instanceof ModernDelegate);
            PlatformVersion.value = null;
            assertTrue(new DelegateFactory().createDelegate() instanceof ModernDelegate);
        } finally {
            PlatformVersion.value = running;
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bytesAreACopyWithValueEqualityAndHexTextPicturesDrawToBitmaps() {
        // Bytes.of copies the array, so changing data afterwards leaves bytes unchanged. Equality
        // and hash go by content, and toString writes two lowercase hex digits per byte: 10
        // becomes 0a and 255 becomes ff.
        byte[] data = {10, (byte) 255};
        Bytes bytes = Bytes.of(data);
        data[0] = 0;
        assertEquals(Bytes.of(new byte[]{10, (byte) 255}), bytes);
        assertEquals(Bytes.of(new byte[]{10, (byte) 255}).hashCode(), bytes.hashCode());
        assertNotEquals(Bytes.of(data), bytes);
        assertEquals("Bytes(0aff)", bytes.toString());

        // NATIVE graphics mode lets the recorded red fill reach real pixels, and the bitmap takes
        // the picture's 20 by 10 size.
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(20, 10);
        canvas.drawColor(Color.RED);
        picture.endRecording();
        Bitmap bitmap = PictureUtils.drawToBitmap(picture);
        assertEquals(20, bitmap.getWidth());
        assertEquals(10, bitmap.getHeight());
        assertEquals(Color.RED, bitmap.getPixel(5, 5));
    }
}
