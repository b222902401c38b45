/*
 * Handles the subscription lookup sent by SignInManager: an error shows a toast, while a JSON
 * reply shows any message and expiration date and, for status premium, sets the premium flags in
 * preferences and in DictionaryActivity.
 */
package dictionary;

import util.Utils;

import android.content.SharedPreferences;
import android.widget.Toast;

import ir.calverio.dictionary.activities.DictionaryActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

// Callback handling subscription status responses.
public final class SubscriptionCallback implements Response.Listener, Response.ErrorListener {
    public final SignInManager owner;

    public SubscriptionCallback(SignInManager owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.owner.context, "Error: " + error.getMessage(), 0).show();
    }

    @Override
    public void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        // A null or empty reply is ignored; optString yields an empty string for a missing key, so
        // each toast below appears only when its field is present.
        if (json == null || json.length() <= 0) {
            return;
        }
        String status = json.optString("appStatJSON");
        String message = json.optString("message");
        String expirationDate = json.optString("expirationDate");
        if (!message.isEmpty()) {
            Toast.makeText(this.owner.context, message, 0).show();
        }
        if (!expirationDate.isEmpty()) {
            Toast.makeText(this.owner.context, "اشتراک شما تا تاریخ " + expirationDate + " فعال است.", 0).show();
        }
        if ("premium".equals(status)) {
            // The editor comes from the owner's PreferenceWrapper; the api_key flag is stored and
            // the static flags are set, so both the saved state and the in-memory state show
            // premium.
            SharedPreferences.Editor editor = (SharedPreferences.Editor) this.owner.preferences.editor;
            editor.putBoolean("api_key", true);
            editor.apply();
            editor.commit();
            DictionaryActivity.apiKeyEnabled = true;
            DictionaryActivity.expired = false;
            Utils.saveValue(this.owner.context, "2026-01-01", expirationDate);
            return;
        }
        "demo".equals(status);
    }
}
