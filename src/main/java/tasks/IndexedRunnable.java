package tasks;

import android.app.Activity;
import android.content.Intent;

import ir.calverio.dictionary.activities.SignInActivity;

/**
 * Index 10 opens the intro/sign-in screen from the splash and finishes the splash.
 */
public final class IndexedRunnable implements Runnable {
    public final int index;
    public final Object target;

    public IndexedRunnable(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        Activity splash = (Activity) this.target;
        splash.startActivity(new Intent(splash, SignInActivity.class));
        splash.finish();
    }
}
