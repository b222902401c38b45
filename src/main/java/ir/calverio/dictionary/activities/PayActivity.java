/*
 * Runs the payment screen and handles the deep link that returns from payment. handlePaymentResult
 * reads the message, appStat, expirationDate and email query parameters from the intent data. It
 * shows the message and stores the expiry. When appStat is "ok" and the email matches the
 * signed-in account, it sets the api_key flag that MeaningActivity reads to lift its A-only limit.
 * It runs from onCreate and again from each onResume, while onNewIntent only swaps in the new
 * intent so the next onResume handles it.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import helpers.PreferenceWrapper;
import ir.calverio.dictionary.R;
import util.Utils;

public class PayActivity extends AppCompatActivity {
    public TextView emailText;
    public String email;
    public Button payButton;
    /**
     * Today's date as yyyy-MM-dd in GMT, set at the end of onCreate.
     */
    public String date;
    public EditText inputField;
    public Button checkButton;
    public static final int DEFAULT_VALUE = 0;
    public RequestQueue accountStore;
    public PreferenceWrapper prefs;

    /**
     * Does nothing when the intent has no data URI. Any exception while reading the parameters,
     * such as from a missing one, is printed and the remaining steps are skipped.
     */
    public final void handlePaymentResult() {
        Intent intent = getIntent();
        Uri data = intent.getData();

        if (data != null) {
            try {
                String message = data.getQueryParameter("message");
                if(!message.isEmpty()) {
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                }
                String appStat = data.getQueryParameter("appStat");
                String expirationDate = data.getQueryParameter("expirationDate");
                // A non-empty expiration date clears DictionaryActivity.expired and is saved
                // through Utils.saveValue, whether or not appStat is "ok".
                if(!expirationDate.isEmpty()) {
                    DictionaryActivity.expired = false;
                    Utils.saveValue(this,"2026-01-01",expirationDate);
                }
                String payEmail = data.getQueryParameter("email");
                // The email must equal the signed-in account's email loaded in onCreate; on the
                // call from onCreate, email is still null, so this test can only pass on a later
                // onResume call.
                if (appStat.equals("ok") && payEmail.equals(email)) {
                    SharedPreferences.Editor editor = prefs.editor;
                    editor.putBoolean("api_key", true);
                    editor.apply();
                    editor.commit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
                    builder.setTitle("پرداخت موفق");
                    // The dialog cannot be cancelled with back or an outside tap; only its button,
                    // handled by NavigationDialogClickListener, closes it.
                    builder.setCancelable(false);
                    builder.setPositiveButton("ادامه", new NavigationDialogClickListener(3, this));
                    builder.create().show();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        prefs = new PreferenceWrapper(this, 5);
        prefs.preferences.getBoolean("api_key",false);
        // This runs before email is loaded below, so this call can show the message and store the
        // expiry but cannot set the flag.
        handlePaymentResult();

        // Initialize UI elements
        emailText = findViewById(R.id.txt_email);
        payButton = findViewById(R.id.btn_pay);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        GoogleSignIn.getClient(this, gso);

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Without a signed-in account, email stays null and the label keeps its layout text.
        if (account != null) {
            email = account.getEmail();
            emailText.setText("Email: " + email);
        }

        inputField = findViewById(R.id.editTextText);
        checkButton = findViewById(R.id.btn_check);
        inputField.getText().toString();
        accountStore = Volley.newRequestQueue(this);

        payButton.setOnClickListener(new PayButtonListener(this, 0));
        // The English locale keeps the digits ASCII whatever the device language, and GMT fixes
        // where the day boundary falls.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
        date = fmt.format(new Date());
        checkButton.setOnClickListener(new PayButtonListener(this, 1));
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Handling is left to onResume, which follows onNewIntent, so here only the stored intent
        // is replaced.
        super.onNewIntent(intent);
        // Update the intent associated with this activity
        setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Check if the app was opened from the deep link
        handlePaymentResult();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dictionary, menu);
        // The dictionary screen's menu is reused with its settings item hidden.
        menu.findItem(R.id.settings).setVisible(false);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.option_profile:
                Intent p = new Intent(getApplicationContext(), ProfileActivity.class);
                startActivity(p);
                return true;
            case R.id.about:
                Intent about = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(about);
                return true;
            case R.id.exit:
                finishAffinity();
                return true;

        }
        // Unmatched items are also reported as handled.
        return true;
    }
}
