/*
 * Shows the signed-in account's email, or a not-signed-in message, and wires the profile buttons.
 * The sign-in, link and support buttons share ProfileButtonListener with indices 0, 1 and 2, and
 * the sync button uses DatabaseCopyClickListener. The static flags DictionaryActivity.signedIn and
 * apiKeyEnabled decide the sign-in button's text and whether the support button is hidden.
 */
package ir.calverio.dictionary.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import dictionary.DatabaseHelper;
import ir.calverio.dictionary.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ProfileActivity extends AppCompatActivity {
    public TextView emailText;
    public String email;
    /**
     * Static, so each onCreate replaces the helper that every reader of ProfileActivity.dbHelper
     * sees.
     */
    public static DatabaseHelper dbHelper;
    public Button signInButton;
    public Button supportButton;
    public ProfileActivity activity;
    public RequestQueue accountStore;
    /**
     * Set in onCreate from sign-in options that request the email scope.
     */
    public GoogleSignInClient signInClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        activity = this;

        accountStore = Volley.newRequestQueue(this);
        dbHelper = new DatabaseHelper(this);
        // Initialize UI elements
        emailText = findViewById(R.id.txt_email);
        TextView subText = findViewById(R.id.txt_sub);
        signInButton = findViewById(R.id.btn_signin);

        //Configure Google Sign-In options
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        signInClient = GoogleSignIn.getClient(this, gso);
        // Check if user is signed in
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            email = account.getEmail();
            emailText.setText("Email: " + email);
        } else {
            emailText.setText("هنوز وارد حساب کاربری خود نشده اید.");
        }

        // The sign-in label is set only when not signed in; otherwise the button keeps its layout
        // text.
        if (!DictionaryActivity.signedIn) {
            signInButton.setText("ورود به حساب کاربری");
        }

        signInButton.setOnClickListener(new ProfileButtonListener(this, 0));

        // The btn_sync view gets the database copy listener, and btn_link gets
        // ProfileButtonListener with index 1.
        Button databaseCopyButton = findViewById(R.id.btn_sync);
        databaseCopyButton.setOnClickListener(new DatabaseCopyClickListener());
        Button syncButton = findViewById(R.id.btn_link);
        syncButton.setOnClickListener(new ProfileButtonListener(this, 1));
        supportButton = findViewById(R.id.btn_support);
        // hide support button if user has api
        if (DictionaryActivity.apiKeyEnabled) {
            supportButton.setVisibility(View.GONE);
        }
        supportButton.setOnClickListener(new ProfileButtonListener(this, 2));
    }

}
