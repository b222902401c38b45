/*
 * Handles the profile screen's buttons, with mode choosing the action. Mode 0 toggles the account
 * state: signed out, it opens SignInActivity. Signed in, it clears the local sign-in state, then
 * signs out of the Google client, and SignInRedirectListener runs once that finishes. Mode 1 posts
 * the user's email to fetch the subscription, and SubscriptionResponseHandler shows the expiry
 * date. Any other mode opens PayActivity. Modes other than 0 first require a network connection
 * and then a signed-in user, with a toast for each failure.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import dictionary.PostJsonRequest;
import util.Utils;

public final class ProfileButtonListener implements View.OnClickListener {
    public final ProfileActivity activity;
    public final int mode;
    public ProfileButtonListener(ProfileActivity profileActivity, int mode) {
        this.mode = mode;
        this.activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        ProfileActivity profileActivity = activity;
        switch (mode) {
            case 0:
                // The static signedIn flag decides the direction of the toggle, so it must match
                // the "sign" preference kept in "Prefs".
                if (!DictionaryActivity.signedIn) {
                    Intent intent = new Intent(profileActivity, SignInActivity.class);
                    profileActivity.startActivity(intent);
                } else {
                    DictionaryActivity.signedIn = false;
                    // The same "Prefs" file and "sign" key are cleared by PriceResponseHandler on
                    // a denied response, so both sign-out paths leave matching state.
                    SharedPreferences.Editor editor = profileActivity.activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("sign", false);
                    editor.apply();
                    DictionaryActivity.expired = true;
                    Utils.saveValue(profileActivity.activity, "2026-01-01", "2022-01-01");
                    // signOut is asynchronous. The local flags are cleared before it completes, so
                    // the app counts as signed out even while the client call is still pending.
                    profileActivity.signInClient.signOut().addOnCompleteListener(new SignInRedirectListener(profileActivity));
                }
                break;
            case 1:
                ConnectivityManager cm =
                        (ConnectivityManager) profileActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    // Connectivity is checked before sign-in, so an offline user sees the
                    // connection toast even when signed out.
                    if (DictionaryActivity.signedIn) {


                        JSONObject userInfo = new JSONObject();
                        try {
                            userInfo.put("username", "YOUR_API_USERNAME");
                            userInfo.put("password", "YOUR_API_PASSWORD");
                            userInfo.put("productName", "dictionary");
                            userInfo.put("email",profileActivity.email);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Separate instances serve the success and error roles.
                        // SubscriptionResponseHandler behaves the same whichever role it is given.
                        SubscriptionResponseHandler accountResponseListener = new SubscriptionResponseHandler(profileActivity);
                        SubscriptionResponseHandler errorListener = new SubscriptionResponseHandler(profileActivity);

                        PostJsonRequest accountRequest = new PostJsonRequest("https://www.backend.example/fetchsubscription.php",
                                userInfo,
                                accountResponseListener,
                                errorListener, 3);
                        // The request runs asynchronously through accountStore. The expiry view
                        // updates only when the response arrives.
                        profileActivity.accountStore.add(accountRequest);



                    } else
                        Toast.makeText(profileActivity.getApplicationContext(), "وارد حساب کاربری خود شوید.", Toast.LENGTH_SHORT).show();



                } else {
                    Toast.makeText(profileActivity.getApplicationContext(), "اتصال به اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();

                }

                break;
            default:
                // cm, activeNetwork and isConnected were declared in case 1. Java scopes them to
                // the whole switch but leaves them unassigned here, so they are assigned again
                // rather than redeclared.
                cm =
                        (ConnectivityManager) profileActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                activeNetwork = cm.getActiveNetworkInfo();
                isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {
                    if (DictionaryActivity.signedIn) {
                        // PayActivity is reached only when the device is online and signed in.
                        // This is also when PayButtonListener can expect an email.
                        Intent intent = new Intent(profileActivity, PayActivity.class);
                        profileActivity.startActivity(intent);
                    }

                    else
                        Toast.makeText(profileActivity.getApplicationContext(),"وارد حساب کاربری خود شوید.", Toast.LENGTH_SHORT).show();


                } else {
                    Toast.makeText(profileActivity.getApplicationContext(), "اتصال به اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }

}
