/*
 * Handles the pay screen's buttons, with mode choosing the action. Mode 0 needs the activity's
 * email and a network connection, then opens a payment redirect URL built from the coupon, email
 * and device date. Without an email it shows a toast and a dialog offering sign-in. Any other mode
 * posts a JSON price request with the coupon through the activity's accountStore.
 * PriceResponseHandler receives the result and fills in the amount shown. Both paths read the
 * coupon from inputField at click time and show a toast when offline.
 */
package ir.calverio.dictionary.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import dictionary.PostJsonRequest;
import ir.calverio.dictionary.R;

public final class PayButtonListener implements View.OnClickListener {
    public final PayActivity activity;
    /**
     * 0 opens the payment page, and any other value requests a recalculated price.
     */
    public final int mode;
    public PayButtonListener(PayActivity payActivity, int mode) {
        this.mode = mode;
        this.activity = payActivity;
    }

    @Override
    public final void onClick(View v) {
        final PayActivity payActivity = activity;
        switch (mode) {
            case 0:
                // A null email takes the else branch, which asks the user to sign in before
                // paying.
                if (payActivity.email != null) {


                    ConnectivityManager cm =
                            (ConnectivityManager) payActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // getActiveNetworkInfo returns null when no network is active, so it is
                    // null-checked before isConnected is called.
                    boolean isConnected = activeNetwork != null &&
                            activeNetwork.isConnected();
                    if (isConnected) {

                        // The coupon is taken as typed and may be empty. It is sent unchanged as a
                        // query parameter.
                        String coupon	= payActivity.inputField.getText().toString();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri.Builder builder = Uri.parse("https://www.backend.example/dictionary/redirect.php").buildUpon();
                        // Uri.Builder percent-encodes each appended value, so coupon and email
                        // text cannot break the URL's structure.
                        builder.appendQueryParameter("productName", "dictionary")
                                .appendQueryParameter("subscriptionType", "yearly")
                                .appendQueryParameter("coupon", coupon)
                                .appendQueryParameter("pushNotificationId",null)
                                .appendQueryParameter("email",payActivity.email)
                                .appendQueryParameter("currentVersionCode",String.valueOf(3))
                                .appendQueryParameter("notify","YOUR_API_USERNAME")
                                .appendQueryParameter("hashnumber","YOUR_API_PASSWORD")
                                .appendQueryParameter("currentDeviceDate",payActivity.date);
                        Uri dest = builder.build();
                        intent.setData(dest);
                        // ACTION_VIEW passes the URL to whichever app handles it, usually a
                        // browser. The payment then continues outside this app.
                        payActivity.startActivity(intent);

                    } else {
                        Toast.makeText(payActivity.getApplicationContext(), "اتصال به اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(payActivity.getApplicationContext(), "ابتدا وارد حساب گوگل خود شوید.", Toast.LENGTH_SHORT).show();
                    AlertDialog.Builder adb = new AlertDialog.Builder(payActivity,R.style.MyDialogTheme);

                    adb.setTitle("ورود به حساب گوگل");

                    String txt = "اشتراک در حساب های جیمیل اعمال می شود.";

                    adb.setMessage(txt);

                    // The positive button passes this listener to NavigationDialogClickListener
                    // with code 2. The negative button only dismisses, through
                    // DialogDismissListener.
                    adb.setPositiveButton("ورود", new NavigationDialogClickListener(2, this));
                    DialogDismissListener b = new DialogDismissListener(4);
                    adb.setNegativeButton("بعدا", b);

                    adb.create().show();

                }

                break;
            default:

                int defaultMode = PayActivity.DEFAULT_VALUE;
                boolean isConnected;

                ConnectivityManager cm =
                        (ConnectivityManager) payActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {


                    String coupon	= payActivity.inputField.getText().toString();

                    JSONObject userInfo = new JSONObject();
                    try {
                        userInfo.put("username", "YOUR_API_USERNAME");
                        userInfo.put("password", "YOUR_API_PASSWORD");
                        userInfo.put("productName", "dictionary");
                        userInfo.put("subscriptionType", "yearly");
                        userInfo.put("coupon",coupon);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // One handler class serves both roles. Mode 0 handles success by updating the
                    // pay amount. The error listener's onErrorResponse ignores mode and shows an
                    // error toast.
                    PriceResponseHandler accountResponseListener = new PriceResponseHandler(payActivity, 0);
                    PriceResponseHandler errorListener = new PriceResponseHandler(payActivity, 1);

                    PostJsonRequest accountRequest = new PostJsonRequest("https://www.backend.example/dictionary/updatePrice.php",
                            userInfo,
                            accountResponseListener,
                            errorListener, 2);

                    // Adding the request to the queue starts the call asynchronously. onClick
                    // returns at once, and the amount changes later when the response arrives.
                    payActivity.accountStore.add(accountRequest);
                } else {
                    Toast.makeText(payActivity.getApplicationContext(), "اتصال به اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();

                }
                break;
        }

    }

}
