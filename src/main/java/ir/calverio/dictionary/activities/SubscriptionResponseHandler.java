/*
 * Receives the subscription lookup response for the profile screen. Any non-empty message is shown
 * as a toast, and expirationDate is written into the expire view. A missing key leaves the view
 * empty because optString returns an empty string. Network errors only show a generic toast.
 */
package ir.calverio.dictionary.activities;

import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

import ir.calverio.dictionary.R;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class SubscriptionResponseHandler implements Response.Listener, Response.ErrorListener {
    public final ProfileActivity activity;
    /**
     * One class serves as both the success and the error listener, and it holds only the activity
     * whose views it updates.
     */
    public SubscriptionResponseHandler(ProfileActivity profileActivity) {

        activity = profileActivity;
    }

    @Override
    final public void onResponse(Object response) {
        JSONObject responseObject = (JSONObject)response;
        String res = responseObject.optString("message");
        String exp = responseObject.optString("expirationDate");
        if (res != null && !res.isEmpty()) {
            Toast.makeText(activity.getApplicationContext(),res, Toast.LENGTH_SHORT).show();
        }
        ((TextView) activity.findViewById(R.id.expire)).setText(String.valueOf(exp));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
    }

}
