/*
 * Opens the launcher screen, checks the text of the first child of its content view, then advances
 * the main looper to time the hand-off: the screen must start SignInActivity and finish after the
 * delay, not before. The captured intent is then used to build the sign-in screen, showing that
 * the intent it sends leads to a screen that starts.
 */
package ir.calverio.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.calverio.dictionary.activities.SignInActivity;
import ir.calverio.dictionary.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The README's start command: the launcher screen hands on to the intro screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void splashShowsItsLayoutThenOpensSignIn() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        assertEquals(2131492899, R.layout.activity_splash);
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals("Medical Dictionary", ((TextView) content.getChildAt(0)).getText().toString());
        // After 450 ms nothing has started and the screen is not finishing; after 150 ms more (600
        // in all) SignInActivity has been started and the screen is finishing, so the delay lies
        // above 450 ms and at most at 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        System.out.println("Started " + splash.getLocalClassName() + ", reached " + signIn.getLocalClassName());
    }
}
