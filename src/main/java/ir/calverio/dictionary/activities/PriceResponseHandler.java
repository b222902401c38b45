/*
 * Receives JSON responses from network requests, with mode choosing the reaction. Mode 0 serves
 * the pay screen: it shows any server message and writes finalAmount into the pay amount view. Any
 * other mode serves the dictionary screen. On a message of exactly "denied", it signs the user
 * out, clears the stored sign-in and API-key flags, marks the subscription expired and shows an
 * update dialog that cannot be cancelled. Errors show a short toast.
 */
package ir.calverio.dictionary.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ir.calverio.dictionary.R;
import util.Utils;

public final class PriceResponseHandler implements Response.Listener, Response.ErrorListener {
    public final AppCompatActivity context;
    /**
     * The casts tie mode to context type. Mode 0 needs a PayActivity, other modes need a
     * DictionaryActivity, and onErrorResponse always needs a PayActivity.
     */
    public final int mode;
    public PriceResponseHandler(AppCompatActivity activity, int mode) {
        this.mode = mode;

        context = activity;
    }

    @Override
    final public void onResponse(Object response) {
        JSONObject responseObject = (JSONObject)response;
        switch(mode) {
            case 0:
                // optString returns an empty string for a missing key, so a response without
                // finalAmount blanks the amount view.
                String message = responseObject.optString("message");
                String finalAmount = responseObject.optString("finalAmount");
                PayActivity payActivity = (PayActivity)context;
                if (message != null && !message.isEmpty()) {
                    Toast.makeText(payActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }

                ((TextView)payActivity.findViewById(R.id.payAmount)).setText(String.valueOf(finalAmount));
                break;
            default:
                String res = responseObject.optString("message");
                // Only the exact text "denied" triggers the reset. Any other message in this mode
                // is ignored silently.
                if (res.equals("denied")) {
                    DictionaryActivity dictionaryActivity = (DictionaryActivity) context;
                    // The reset clears sign-in in the Google client, the static flags and the
                    // "Prefs" file, then disables the API key both statically and in the
                    // activity's prefs.
                    dictionaryActivity.signInManager.signInClient.signOut();
                    DictionaryActivity.signedIn = false;
                    SharedPreferences.Editor editor = dictionaryActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("sign", false);
                    editor.apply();
                    DictionaryActivity.expired = true;
                    Utils.saveValue(dictionaryActivity, "2026-01-01", "2022-01-01");
                    DictionaryActivity.apiKeyEnabled = false;
                    SharedPreferences.Editor prefsEditor = (SharedPreferences.Editor) dictionaryActivity.prefs.editor;
                    prefsEditor.putBoolean("api_key", false);
                    prefsEditor.apply();
                    prefsEditor.commit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(dictionaryActivity, R.style.MyDialogTheme);
                    builder.setTitle("بروزرسانی");
                    builder.setMessage("نسخه جدیدتری از برنامه در دسترس است. \n\nنسخه فعلی 0.3.0");
                    builder.setPositiveButton("آپدیت", new ExitDialogClickListener(this, 0));
                    builder.setNegativeButton("خروج از برنامه", new ExitDialogClickListener(this, 1));
                    Dialog dialog = builder.create();
                    // With cancelling disabled, the user must press one of the two
                    // ExitDialogClickListener buttons, 0 or 1, to leave the dialog.
                    dialog.setCancelable(false);
                    dialog.show();
                }
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(((PayActivity)context).getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
    }

}
