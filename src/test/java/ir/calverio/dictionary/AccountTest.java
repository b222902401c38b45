package ir.calverio.dictionary;

import static ir.calverio.dictionary.AppTestSupport.latestAlert;
import static ir.calverio.dictionary.AppTestSupport.nextStarted;
import static ir.calverio.dictionary.AppTestSupport.press;
import static ir.calverio.dictionary.AppTestSupport.saveAccount;
import static ir.calverio.dictionary.AppTestSupport.setOnline;
import static ir.calverio.dictionary.AppTestSupport.title;
import static ir.calverio.dictionary.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.api.Status;

import backend.BackendStandIn;
import dictionary.SubscriptionCallback;
import ir.calverio.dictionary.activities.AboutActivity;
import ir.calverio.dictionary.activities.DictionaryActivity;
import ir.calverio.dictionary.activities.PayActivity;
import ir.calverio.dictionary.activities.ProfileActivity;
import ir.calverio.dictionary.activities.SignInActivity;
import ir.calverio.dictionary.activities.TermsSpan;
import ir.calverio.dictionary.shadows.ShadowHurlStack;
import security.SecurePreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.volley", shadows = ShadowHurlStack.class)
public class AccountTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("Prefs", 0);
    }

    private boolean paid() {
        return new SecurePreferences(context).getBoolean("api_key", false);
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void introPagesTermsSkipAndACachedAccount() {
        SignInActivity intro = start(SignInActivity.class);
        assertEquals(6, ((ViewPager) intro.findViewById(R.id.viewPager)).getAdapter().getCount());
        TextView terms = intro.findViewById(R.id.textTerms);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), TermsSpan.class)[0].onClick(terms);
        assertEquals("https://backend.example/terms/", nextStarted(intro).getDataString());

        setOnline(false);
        intro.findViewById(R.id.btnSkip).performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید", toast());
        assertFalse(intro.isFinishing());
        setOnline(true);
        intro.findViewById(R.id.btnSkip).performClick();
        assertEquals(DictionaryActivity.class.getName(), className(nextStarted(intro)));
        assertTrue(intro.isFinishing());

        saveAccount("user@example.com");
        SignInActivity cached = start(SignInActivity.class);
        assertTrue(cached.isFinishing());
        assertEquals(DictionaryActivity.class.getName(), className(nextStarted(cached)));
        assertTrue(DictionaryActivity.signedIn);
    }

    @Test
    public void loginPostsTheAccountsEmailAndSignsInTheLicenceServerRefuses() throws Exception {
        SignInActivity intro = start(SignInActivity.class);
        setOnline(false);
        intro.findViewById(R.id.btnLogin).performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید", toast());
        setOnline(true);
        intro.findViewById(R.id.btnLogin).performClick();
        assertEquals(1000, shadowOf(intro).getNextStartedActivityForResult().requestCode);

        Intent chosen = new Intent().putExtra("googleSignInAccount", saveAccount("doctor@example.com"));
        shadowOf(intro).receiveResult(intro.signInHelper.signInClient.getSignInIntent(), Activity.RESULT_OK, chosen);
        assertTrue(DictionaryActivity.signedIn);
        assertTrue(prefs().getBoolean("sign", false));
        assertTrue(intro.isFinishing());
        assertEquals(DictionaryActivity.class.getName(), className(nextStarted(intro)));
        waitFor(() -> "اشتراکی برای doctor@example.com یافت نشد.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowHurlStack.lastOriginalUrl.endsWith("/fetchsubscriptionaction.php"));
        assertFalse(paid());
        assertFalse(DictionaryActivity.apiKeyEnabled);
    }

    @Test
    public void failedSignInsShowTheMessageForTheirStatus() {
        SignInActivity intro = start(SignInActivity.class);
        int[] codes = {7, 10, 12500, 12501, 12502, 8};
        String[] messages = {"خطا در اتصال به اینترنت", "Error Code 10:SHA problem.",
                "Error Code 12500: The sign in attempt didn't succeed with the current account.",
                "ورود به حساب گوگل لغو شد.", "Error Code 12502: Multiple sign-in attempts.", "Error: 8"};
        for (int i = 0; i < codes.length; i++) {
            Intent failed = new Intent().putExtra("googleSignInStatus", new Status(codes[i]));
            intro.onActivityResult(1000, Activity.RESULT_CANCELED, failed);
            assertEquals(messages[i], toast());
        }
        assertFalse(DictionaryActivity.signedIn);
    }

    @Test
    public void aPremiumReplyTurnsTheSubscriptionOnAndStoresTheExpiry() throws Exception {
        SignInActivity intro = start(SignInActivity.class);
        JSONObject reply = new JSONObject().put("appStatJSON", "premium").put("expirationDate", "2027-06-01").put("message", "خوش آمدید");
        new SubscriptionCallback(intro.signInHelper).onResponse(reply);
        assertTrue(paid());
        assertTrue(DictionaryActivity.apiKeyEnabled);
        assertEquals("2027-06-01", prefs().getString("2026-01-01", null));
        assertEquals("اشتراک شما تا تاریخ 2027-06-01 فعال است.", toast());
    }

    @Test
    public void profileShowsTheAccountAndSignsOutToTheIntro() throws Exception {
        ProfileActivity signedOut = start(ProfileActivity.class);
        assertEquals("هنوز وارد حساب کاربری خود نشده اید.", ((TextView) signedOut.findViewById(R.id.txt_email)).getText().toString());
        signedOut.findViewById(R.id.btn_signin).performClick();
        assertEquals(SignInActivity.class.getName(), className(nextStarted(signedOut)));

        saveAccount("doctor@example.com");
        DictionaryActivity.signedIn = true;
        prefs().edit().putBoolean("sign", true).commit();
        ProfileActivity profile = start(ProfileActivity.class);
        assertEquals("Email: doctor@example.com", ((TextView) profile.findViewById(R.id.txt_email)).getText().toString());
        profile.findViewById(R.id.btn_signin).performClick();
        assertFalse(DictionaryActivity.signedIn);
        assertFalse(prefs().getBoolean("sign", true));
        assertTrue(DictionaryActivity.expired);
        assertEquals("2022-01-01", prefs().getString("2026-01-01", null));
        waitFor(profile::isFinishing);
        assertEquals(SignInActivity.class.getName(), className(nextStarted(profile)));
    }

    @Test
    public void profileSyncLinkAndSupport() throws Exception {
        saveAccount("doctor@example.com");
        DictionaryActivity.signedIn = true;
        ProfileActivity profile = start(ProfileActivity.class);
        profile.findViewById(R.id.btn_sync).performClick();
        assertTrue(context.getDatabasePath("MD.db").exists());
        assertEquals(3, context.getSharedPreferences("PREFS_version", 0).getInt("0", 0));

        TextView expire = profile.findViewById(R.id.expire);
        expire.setText("?");
        profile.findViewById(R.id.btn_link).performClick();
        waitFor(() -> expire.getText().length() == 0);
        assertTrue(ShadowHurlStack.lastOriginalUrl.endsWith("/fetchsubscription.php"));
        assertEquals("اشتراکی برای doctor@example.com یافت نشد.", toast());

        profile.findViewById(R.id.btn_support).performClick();
        assertEquals(PayActivity.class.getName(), className(nextStarted(profile)));

        DictionaryActivity.apiKeyEnabled = true;
        assertEquals(View.GONE, start(ProfileActivity.class).findViewById(R.id.btn_support).getVisibility());
    }

    @Test
    public void profileLinkAndSupportNeedASignInAndANetwork() {
        ProfileActivity profile = start(ProfileActivity.class);
        profile.findViewById(R.id.btn_link).performClick();
        assertEquals("وارد حساب کاربری خود شوید.", toast());
        profile.findViewById(R.id.btn_support).performClick();
        assertNull(nextStarted(profile));
        DictionaryActivity.signedIn = true;
        setOnline(false);
        ShadowToast.reset();
        profile.findViewById(R.id.btn_link).performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید.", toast());
        ShadowToast.reset();
        profile.findViewById(R.id.btn_support).performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید.", toast());
        assertNull(nextStarted(profile));
    }

    @Test
    public void payChecksTheCouponAndOpensThePaymentPage() throws Exception {
        saveAccount("doctor@example.com");
        PayActivity pay = start(PayActivity.class);
        assertEquals("Email: doctor@example.com", pay.emailText.getText().toString());
        TextView amount = pay.findViewById(R.id.payAmount);
        ((EditText) pay.findViewById(R.id.editTextText)).setText("WELCOME");
        pay.checkButton.performClick();
        waitFor(() -> amount.getText().length() > 0);
        assertEquals("480000", amount.getText().toString());
        assertEquals("کد تخفیف WELCOME معتبر نیست.", toast());

        backend.coupons.put("WELCOME", 25);
        pay.checkButton.performClick();
        waitFor(() -> amount.getText().toString().equals("360000"));

        pay.payButton.performClick();
        Uri page = nextStarted(pay).getData();
        assertEquals("/dictionary/redirect.php", page.getPath());
        assertEquals("WELCOME", page.getQueryParameter("coupon"));
        assertEquals("doctor@example.com", page.getQueryParameter("email"));
        assertEquals(pay.date, page.getQueryParameter("currentDeviceDate"));

        shadowOf(pay).clickMenuItem(R.id.option_profile);
        assertEquals(ProfileActivity.class.getName(), className(nextStarted(pay)));
        shadowOf(pay).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), className(nextStarted(pay)));
        shadowOf(pay).clickMenuItem(R.id.exit);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payWithoutAnAccountOrANetwork() {
        PayActivity pay = start(PayActivity.class);
        pay.payButton.performClick();
        assertEquals("ابتدا وارد حساب گوگل خود شوید.", toast());
        assertEquals("ورود به حساب گوگل", title(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignInActivity.class.getName(), className(nextStarted(pay)));

        setOnline(false);
        pay.checkButton.performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید.", toast());
        pay.email = "doctor@example.com";
        ShadowToast.reset();
        pay.payButton.performClick();
        assertEquals("اتصال به اینترنت را بررسی کنید.", toast());
        assertNull(nextStarted(pay));
    }

    @Test
    public void aPaymentResultForThisAccountTurnsTheSubscriptionOn() {
        saveAccount("doctor@example.com");
        Uri result = Uri.parse("calveriodictionary://payment?appStat=ok&email=doctor@example.com&message=paid&expirationDate=2027-12-01");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, new Intent(Intent.ACTION_VIEW, result)).setup().get();
        assertTrue(paid());
        assertEquals("2027-12-01", prefs().getString("2026-01-01", null));
        assertEquals("پرداخت موفق", title(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(DictionaryActivity.class.getName(), className(nextStarted(pay)));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aPaymentResultForAnotherAccountLeavesTheUserUnpaid() {
        saveAccount("doctor@example.com");
        Uri result = Uri.parse("calveriodictionary://payment?appStat=ok&email=other@example.com&message=paid&expirationDate=2027-12-01");
        Robolectric.buildActivity(PayActivity.class, new Intent(Intent.ACTION_VIEW, result)).setup();
        assertFalse(paid());
        assertNull(latestAlert());
    }
}
