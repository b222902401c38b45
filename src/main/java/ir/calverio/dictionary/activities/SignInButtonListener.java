/*
 * Handles the sign-in screen's buttons, with mode choosing the action. Both modes need an active
 * network connection and otherwise show a toast. Mode 0 closes the sign-in screen and opens
 * DictionaryActivity. Any other mode starts the Google sign-in flow from the activity's
 * SignInManager. The activity receives that result under request code 1000.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import dictionary.SignInManager;

public final class SignInButtonListener implements View.OnClickListener {
    public final SignInActivity activity;
    public final int mode;
    public SignInButtonListener(SignInActivity signInActivity, int mode) {

        this.mode = mode;
        activity = signInActivity;
    }

    @Override
    public final void onClick(final View v) {
        SignInActivity signInActivity = activity;
        switch (mode) {
            case 0:
                ConnectivityManager cm =
                        (ConnectivityManager) signInActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    // Finishing removes the sign-in screen from the back stack, so Back from
                    // DictionaryActivity does not return to it.
                    signInActivity.finish();
                    Intent i = new Intent(signInActivity, DictionaryActivity.class);
                    signInActivity.startActivity(i);
                } else {
                    Toast.makeText(signInActivity, "اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                SignInManager signInHelper = signInActivity.signInHelper;
                // This branch uses the SignInManager's context, not the activity, for the
                // connectivity service and the toast.
                Context context = signInHelper.context;
                cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                activeNetwork = cm.getActiveNetworkInfo();
                isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    Intent signInIntent = signInHelper.signInClient.getSignInIntent();
                    // The sign-in result comes back through the activity's onActivityResult with
                    // request code 1000, which is where the account is picked up.
                    signInActivity.startActivityForResult(signInIntent, 1000);
                } else {
                    Toast.makeText(context, "اتصال به اینترنت را بررسی کنید", Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }


}
