package ir.calverio.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;

import backend.BackendStandIn;
import dictionary.DatabaseHelper;
import ir.calverio.dictionary.activities.DictionaryActivity;
import ir.calverio.dictionary.shadows.ShadowHurlStack;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the screens' tests share: the backend stand-in, waiting on the main looper, the network. */
public final class AppTestSupport {
    /** Clears what a test leaves behind in static state: the app's flags and the saved account. */
    public static void reset() {
        DictionaryActivity.signedIn = false;
        DictionaryActivity.apiKeyEnabled = false;
        DictionaryActivity.expired = false;
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd();
    }

    public static BackendStandIn startBackend() throws Exception {
        reset();
        BackendStandIn backend = new BackendStandIn();
        ShadowHurlStack.target = backend.address();
        return backend;
    }

    /** Runs the main looper until the condition holds (replies and background tasks land there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The newest androidx AlertDialog, null when the newest dialog is another kind or none. */
    public static AlertDialog latestAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? (AlertDialog) dialog : null;
    }

    public static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
    }

    /** Presses a dialog button; the dialog hands the press on through the main looper. */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Copies the shipped database in place, as the profile screen's sync does. */
    public static void prepareDatabase() throws Exception {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.getReadableDatabase(helper.passphrase);
        helper.close();
        helper.copyDatabaseFromAssets();
    }

    /**
     * Saves a Google account as signed in: the account chooser is the device's part. zbn is
     * play-services-auth 20.7.0's account store (zbe saves, zbd clears, both in memory and on disk).
     */
    public static GoogleSignInAccount saveAccount(String email) {
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account(email, "com.google"));
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
        return account;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }
}
