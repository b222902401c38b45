/*
 * Sets up Google Sign-In that asks for an ID token and the account email, and sends subscription
 * lookups as JSON POST requests through a Volley queue. requestSubscription builds the request
 * body and hands replies and errors to two SubscriptionCallback instances, which read this
 * object's context and preferences fields. completeSignIn records the signed-in state both in a
 * static flag and in shared preferences, then restarts the dictionary screen.
 */
package dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import helpers.PreferenceWrapper;

import ir.calverio.dictionary.R;
import ir.calverio.dictionary.activities.DictionaryActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

// Manages Google Sign-In and the subscription check.
public final class SignInManager {
    public final Context context;
    public String email;
    public final RequestQueue requestQueue;
    public final GoogleSignInClient signInClient;
    public final PreferenceWrapper preferences;

    public SignInManager(Context context) {
        this.context = context;
        this.signInClient = GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(context.getString(R.string.default_web_client_id)).requestEmail().build());
        this.requestQueue = Volley.newRequestQueue(context);
        this.preferences = new PreferenceWrapper(context, 5);
    }

    /**
     * Nothing is returned; the outcome arrives later on the main thread in SubscriptionCallback,
     * with one instance for success and one for errors.
     */
    public final void requestSubscription(String email) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", "YOUR_USERNAME");
            obj.put("password", "YOUR_PASSWORD");
            obj.put("productName", "dictionary");
            obj.put("email", email);
            // The version is sent as the string "3", not as a number.
            obj.put("versionCode", String.valueOf(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SubscriptionCallback callback = new SubscriptionCallback(this);
        SubscriptionCallback errorListener = new SubscriptionCallback(this);
        PostJsonRequest jsonObjectRequest = new PostJsonRequest("https://subscriptions.example/fetchsubscriptionaction.php", obj, callback, errorListener, 0);
        this.requestQueue.add(jsonObjectRequest);
    }

    public final void completeSignIn(AppCompatActivity activity) {
        DictionaryActivity.signedIn = true;
        SharedPreferences.Editor edit = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit();
        edit.putBoolean("sign", true);
        edit.apply();
        // The current activity is finished before a new DictionaryActivity is started without a
        // transition animation.
        activity.finish();
        Intent intent = new Intent(context, DictionaryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }
}
