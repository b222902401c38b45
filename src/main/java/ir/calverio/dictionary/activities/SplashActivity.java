/*
 * Splash screen that shows its layout and, after 600 ms, runs IndexedRunnable with index 10 and
 * this activity.
 */
package ir.calverio.dictionary.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import ir.calverio.dictionary.R;

import tasks.IndexedRunnable;

public class SplashActivity extends AppCompatActivity {
    public static final int initialState = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posting to the main looper runs the runnable on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new IndexedRunnable(10, this), 600);
    }
}
