/*
 * Intro and sign-in screen. A ViewPager shows the intro pages, and the skip and login buttons are
 * wired to SignInButtonListener with modes 0 and 1. A terms sentence carries a clickable span.
 * Sign-in state lives in a SignInManager created in onCreate: onStart hands over to it at once
 * when a Google account is already signed in. onActivityResult finishes a new sign-in by storing
 * the email, requesting the subscription and completing sign-in, or it reports the failure.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

import dictionary.SignInManager;
import ir.calverio.dictionary.R;
import util.StringUtils;

public class SignInActivity extends AppCompatActivity {
    public final int[] pageLayouts = {R.layout.intro_activity_page1, R.layout.intro_activity_page2, R.layout.intro_activity_page3, R.layout.intro_activity_page4, R.layout.intro_activity_page5, R.layout.intro_activity_page6};
    public SignInManager signInHelper;
    public static final int defaultMode = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ViewPagerAdapter(this));
        findViewById(R.id.btnSkip).setOnClickListener(new SignInButtonListener(this, defaultMode));
        // onStart reads signInHelper, which is safe to rely on here because onCreate always runs
        // before onStart.
        this.signInHelper = new SignInManager(this);
        findViewById(R.id.btnLogin).setOnClickListener(new SignInButtonListener(this, 1));
        TextView textTerm = findViewById(R.id.textTerms);
        SpannableString termsText = new SpannableString("ورود شما به منزله پذیرش قوانین این برنامه است.");
        // The span covers characters 24 through 40, with end 41 exclusive. Editing the sentence
        // means recomputing both offsets, and setSpan throws if they run past its length.
        termsText.setSpan(new TermsSpan(this), 24, 41, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTerm.setText(termsText);
        // LinkMovementMethod makes the TextView pass taps on the text to its spans.
        textTerm.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public final void onStart() {
        super.onStart();
        // completeSignIn runs here without starting a new sign-in flow.
        if (GoogleSignIn.getLastSignedInAccount(this.signInHelper.context) != null) {
            this.signInHelper.completeSignIn(this);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        String message;
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Google sign-in intent
        if (requestCode == 1000) {
            Task<GoogleSignInAccount> result = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult rethrows a failed sign-in as ApiException, which sends it to the catch
                // branch.
                GoogleSignInAccount account = result.getResult(ApiException.class);
                if (account != null) {
                    // With a null account, the email already held in signInHelper is used
                    // unchanged.
                    this.signInHelper.email = account.getEmail();
                }
                this.signInHelper.requestSubscription(this.signInHelper.email);
                this.signInHelper.completeSignIn(this);
            } catch (ApiException exception) {
                GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                int statusCode = exception.getStatusCode();
                // Errors the user can resolve get the library's resolution dialog, with request
                // code 0, instead of a toast.
                if (api.isUserResolvableError(statusCode)) {
                    api.showErrorDialogFragment(this, statusCode, 0);
                } else {
                    // Any other code gets a generic message built from the code.
                    switch (statusCode) {
                        // Known codes map to fixed messages; a cancelled sign-in (12501), for
                        // example, shows the cancellation text.
                        case CommonStatusCodes.NETWORK_ERROR:
                            message = "خطا در اتصال به اینترنت";
                            break;
                        case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                            message = "Error Code 12500: The sign in attempt didn't succeed with the current account.";
                            break;
                        case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                            message = "ورود به حساب گوگل لغو شد.";
                            break;
                        case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                            message = "Error Code 12502: Multiple sign-in attempts.";
                            break;
                        case CommonStatusCodes.DEVELOPER_ERROR:
                            message = "Error Code 10:SHA problem.";
                            break;
                        default:
                            message = StringUtils.concat(statusCode, "Error: ");
                            break;
                    }
                    Toast.makeText(this.signInHelper.context, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
