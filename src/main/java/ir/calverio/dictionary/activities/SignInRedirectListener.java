/*
 * Closes the given ProfileActivity and opens SignInActivity when the task it listens to completes.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class SignInRedirectListener implements OnCompleteListener<Void> {
    public final ProfileActivity activity;

    public SignInRedirectListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        activity.finish(); // Finishes the current activity
        Intent i = new Intent(activity, SignInActivity.class);
        activity.startActivity(i);
    }
}
