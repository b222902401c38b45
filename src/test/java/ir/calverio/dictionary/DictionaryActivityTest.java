package ir.calverio.dictionary;

import static ir.calverio.dictionary.AppTestSupport.latestAlert;
import static ir.calverio.dictionary.AppTestSupport.nextStarted;
import static ir.calverio.dictionary.AppTestSupport.press;
import static ir.calverio.dictionary.AppTestSupport.title;
import static ir.calverio.dictionary.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStandIn;
import dictionary.DatabaseHelper;
import ir.calverio.dictionary.activities.AboutActivity;
import ir.calverio.dictionary.activities.DictionaryActivity;
import ir.calverio.dictionary.activities.MeaningActivity;
import ir.calverio.dictionary.activities.PayActivity;
import ir.calverio.dictionary.activities.ProfileActivity;
import ir.calverio.dictionary.activities.SearchQueryTextListener;
import ir.calverio.dictionary.activities.SettingsActivity;
import ir.calverio.dictionary.activities.SignInActivity;
import ir.calverio.dictionary.shadows.ShadowHurlStack;
import security.SecurePreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Volley is instrumented so that ShadowHurlStack can replace its HTTP stack, send requests to the
 * address startBackend stored, and record the last requested URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.android.volley", shadows = ShadowHurlStack.class)
public class DictionaryActivityTest {
    /**
     * This is the application context the activity also uses, so preferences and database paths
     * written here are the ones the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        // Resetting static state comes first, so no test inherits sign-in, subscription or expiry
        // flags from an earlier one.
        backend = AppTestSupport.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * The first start copies the database in the background, so the main looper is pumped until
     * the static cache holds an open database; queries made before that point would find nothing
     * to read.
     */
    private DictionaryActivity startDictionary() throws InterruptedException {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        waitFor(() -> DictionaryActivity.cache.myDataBase != null);
        return activity;
    }

    /**
     * The preferences file where the activity keeps its sign-in flag and expiry date; mode 0 is
     * private.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences("Prefs", 0);
    }

    /**
     * Formats now plus offsetDays whole days as a GMT yyyy-MM-dd string, the form the expiry check
     * reads. For example, day(-1) is yesterday and day(30) is thirty days ahead. The en locale
     * keeps the digits ASCII.
     */
    private static String day(long offsetDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    /**
     * Reads the word column of each remaining row, in order; the cursor must still be before its
     * first row.
     */
    private static List<String> words(Cursor cursor) {
        List<String> words = new ArrayList<>();
        while (cursor.moveToNext()) {
            words.add(cursor.getString(cursor.getColumnIndexOrThrow("word")));
        }
        return words;
    }

    /**
     * SearchView's text field is a platform view, so it is found by its android id. Its item-click
     * listener is called directly with the row position, which selects a suggestion without
     * showing the dropdown.
     */
    private static void tapSuggestion(DictionaryActivity activity, int position) {
        int id = activity.getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView field = activity.searchView.findViewById(id);
        field.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    @Test
    public void firstStartCopiesTheDatabaseBehindADialogLaterStartsOpenIt() throws Exception {
        // On a clean install there is no database file yet, so the first start shows a loading
        // dialog while it copies.
        DictionaryActivity first = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        android.app.AlertDialog loading = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Words..", shadowOf(loading).getTitle().toString());
        // Once the copy finishes and the database opens, the loading dialog has been dismissed.
        waitFor(() -> DictionaryActivity.cache.myDataBase != null);
        assertFalse(loading.isShowing());
        assertTrue(context.getDatabasePath("MD.db").exists());
        // The copy records version 3 under key 0 of a separate preferences file, and isUpToDate
        // compares against that record.
        assertEquals(3, context.getSharedPreferences("PREFS_version", 0).getInt("0", 0));
        assertEquals(1, DictionaryActivity.cache.queryMeaning("heart").getCount());

        // Clears the recorded dialogs so that the second start can be shown to open none.
        ShadowDialog.reset();
        // With the file and the version already in place, the database opens during setup itself,
        // so there is no waiting and no dialog.
        Robolectric.buildActivity(DictionaryActivity.class).setup();
        assertTrue(DictionaryActivity.cache.myDataBase != null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDatabaseIsUpToDateOnlyWithTheFileAndTheRecordedVersion() throws Exception {
        // A fresh helper sees neither a file nor a recorded version, so it reports that the
        // database is out of date.
        DatabaseHelper helper = new DatabaseHelper(context);
        assertFalse(helper.isUpToDate());
        // with no file there yet, the copy makes it
        helper.copyDatabaseFromAssets();
        helper.openDatabase();
        assertEquals(1, helper.queryMeaning("heart").getCount());
        helper.close();
        // Once the copied file and the recorded version are both in place, the database counts as
        // current.
        assertTrue(helper.isUpToDate());
        // Starting the activity on a current database leaves it current.
        startDictionary();
        assertTrue(helper.isUpToDate());
        // Lowering the recorded version alone is enough to fail the check, even though the file is
        // still present.
        context.getSharedPreferences("PREFS_version", 0).edit().putInt("0", 2).commit();
        assertFalse(helper.isUpToDate());
    }

    @Test
    public void typingSuggestsExactMatchesThenSimilarWordsThenOnlineSearch() throws Exception {
        DictionaryActivity activity = startDictionary();
        // Setting the query without submitting it still runs the text listener, which swaps in a
        // new cursor on the suggestion adapter.
        activity.searchView.setQuery("خون", false);
        // Exact matches come first, then similar words, and the fixed online-search row always
        // comes last.
        assertEquals(Arrays.asList("Blood", "Anemia", "جستجوی آنلاین"), words(activity.suggestionAdapter.getCursor()));
    }

    @Test
    public void suggestionsKeepEachWordOnceAndFallBackToTheOnlineRow() throws Exception {
        startDictionary();
        DatabaseHelper db = DictionaryActivity.cache;
        // Heart matches both exactly and by prefix but is listed only once. The query he adds
        // Hepatitis after Heart. A query that matches nothing still returns the online row on its
        // own.
        assertEquals(Arrays.asList("Heart", "جستجوی آنلاین"), words(SearchQueryTextListener.suggestions(db, "heart")));
        assertEquals(Arrays.asList("Heart", "Hepatitis", "جستجوی آنلاین"), words(SearchQueryTextListener.suggestions(db, "he")));
        assertEquals(Arrays.asList("جستجوی آنلاین"), words(SearchQueryTextListener.suggestions(db, "zzz")));
    }

    @Test
    public void submittingAFreeWordOpensItsMeaning() throws Exception {
        DictionaryActivity activity = startDictionary();
        // The trailing space is trimmed, and the meaning screen receives both the looked-up word
        // and the entered text.
        activity.searchView.setQuery("abdomen ", true);
        Intent meaning = nextStarted(activity);
        assertEquals(MeaningActivity.class.getName(), meaning.getComponent().getClassName());
        assertEquals("abdomen", meaning.getStringExtra("word"));
        assertEquals("abdomen", meaning.getStringExtra("enteredword"));
    }

    @Test
    public void onlyAWordsAndEmptyQueriesPassWithoutASubscription() throws Exception {
        DictionaryActivity activity = startDictionary();
        // Brain exists but does not start with A, so without a subscription nothing starts and the
        // subscription alert is shown instead.
        activity.searchView.setQuery("Brain", true);
        assertNull(nextStarted(activity));
        assertEquals("اشتراک فعال لازم است", title(latestAlert()));

        activity.searchView.setQuery("", false);
        // An empty submit goes through a new listener, which passes the gate and ends in the
        // not-found alert.
        new SearchQueryTextListener(activity).onQueryTextSubmit("");
        assertEquals("کلمه پیدا نشد", title(latestAlert()));

        // Once the subscription flag is set, the same word opens its meaning.
        DictionaryActivity.apiKeyEnabled = true;
        activity.searchView.setQuery("Brain", true);
        assertEquals("Brain", nextStarted(activity).getStringExtra("word"));
    }

    @Test
    public void anUnknownWordShowsNotFoundWhoseButtonsRefocusOrClear() throws Exception {
        DictionaryActivity activity = startDictionary();
        // Axyz starts with A, so it passes the gate, but the lookup then finds nothing.
        activity.searchView.setQuery("Axyz", true);
        AlertDialog notFound = latestAlert();
        assertEquals("کلمه پیدا نشد", title(notFound));
        assertNull(nextStarted(activity));
        // The positive button returns focus to the search view; the negative button, pressed
        // below, clears the query.
        press(notFound, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.searchView.hasFocus());

        activity.searchView.setQuery("Axyz", true);
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", activity.searchView.getQuery().toString());
    }

    @Test
    public void tappingSuggestionsOpensWordsGatesOthersAndOffersOnlineSearch() throws Exception {
        DictionaryActivity activity = startDictionary();
        // For the query art, row 0 (Artery, which starts with A) opens directly, row 1 is gated by
        // the subscription, and row 2 is the online-search row.
        activity.searchView.setQuery("art", false);
        tapSuggestion(activity, 0);
        Intent meaning = nextStarted(activity);
        assertEquals("Artery", meaning.getStringExtra("word"));
        // enteredword keeps the text the user typed, while word holds the suggestion that was
        // chosen.
        assertEquals("art", meaning.getStringExtra("enteredword"));

        activity.searchView.setQuery("art", false);
        tapSuggestion(activity, 1);
        assertNull(nextStarted(activity));
        assertEquals("اشتراک فعال لازم است", title(latestAlert()));

        activity.searchView.setQuery("art", false);
        tapSuggestion(activity, 2);
        AlertDialog sites = latestAlert();
        ListView list = sites.getListView();
        // The online row opens a list of five search sites; choosing item 0 starts a view intent
        // with the typed text placed in its query.
        assertEquals(5, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent browser = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.google.com/search?q=%D8%AA%D8%B9%D8%B1%DB%8C%D9%81%20art", browser.getDataString());
    }

    @Test
    public void subscriptionDialogBuyOpensPayAndLaterDismisses() throws Exception {
        DictionaryActivity activity = startDictionary();
        // The subscription dialog is shown through a static helper that takes any activity.
        DictionaryActivity.showSubscriptionDialog(activity);
        // The positive button starts the payment screen; the negative button only dismisses, so
        // nothing else is started.
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(PayActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        DictionaryActivity.showSubscriptionDialog(activity);
        AlertDialog later = latestAlert();
        press(later, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(later.isShowing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void aDeniedUpdateCheckSignsOutExpiresAndAsksForTheUpdate() throws Exception {
        backend.newestVersion = 4;
        // The user is signed in, with an expiry thirty days ahead and the subscription flag saved
        // in secure preferences, so every change asserted below comes from the denial.
        prefs().edit().putBoolean("sign", true).putString("2026-01-01", day(30)).commit();
        new SecurePreferences(context).edit().putBoolean("api_key", true).commit();
        DictionaryActivity activity = startDictionary();
        // The check is sent at startup and its reply arrives later on the main looper, hence the
        // wait for the alert.
        assertTrue(ShadowHurlStack.lastOriginalUrl.endsWith("/dictionary/checkupdatef.php"));
        waitFor(() -> latestAlert() != null);
        AlertDialog update = latestAlert();
        assertEquals("بروزرسانی", title(update));
        // The update alert cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(update).isCancelable());
        // The denial clears sign-in both in memory and in preferences, marks the subscription
        // expired, overwrites the stored expiry date and turns the subscription flag off in both
        // places.
        assertFalse(DictionaryActivity.signedIn);
        assertFalse(prefs().getBoolean("sign", true));
        assertTrue(DictionaryActivity.expired);
        assertEquals("2022-01-01", prefs().getString("2026-01-01", null));
        assertFalse(DictionaryActivity.apiKeyEnabled);
        assertFalse(new SecurePreferences(context).getBoolean("api_key", true));

        // The positive button opens the app's page in a browser; the negative button finishes the
        // activity.
        press(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://homepage.example/app/", nextStarted(activity).getDataString());
        press(update, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUpToDateVersionChangesNothing() throws Exception {
        prefs().edit().putBoolean("sign", true).putString("2026-01-01", day(30)).commit();
        new SecurePreferences(context).edit().putBoolean("api_key", true).commit();
        startDictionary();
        // When nothing changes there is no event to wait for, so the test sleeps briefly and then
        // idles the looper to let the reply land before asserting.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(latestAlert());
        assertTrue(DictionaryActivity.signedIn);
        assertTrue(DictionaryActivity.apiKeyEnabled);
        assertFalse(DictionaryActivity.expired);
    }

    @Test
    public void aPastExpiryDateTurnsTheSubscriptionOffOnTheDateItStays() throws Exception {
        new SecurePreferences(context).edit().putBoolean("api_key", true).commit();
        // An expiry date of today still counts as active; only a date before today expires the
        // subscription.
        prefs().edit().putString("2026-01-01", day(0)).commit();
        DictionaryActivity activity = startDictionary();
        assertFalse(DictionaryActivity.expired);
        assertTrue(DictionaryActivity.apiKeyEnabled);

        prefs().edit().putString("2026-01-01", day(-1)).commit();
        // checkExpiry is called again directly after the date moves to yesterday; it clears the
        // subscription flag in memory and in secure preferences.
        activity.checkExpiry();
        assertTrue(DictionaryActivity.expired);
        assertFalse(DictionaryActivity.apiKeyEnabled);
        assertFalse(new SecurePreferences(context).getBoolean("api_key", true));
    }

    @Test
    public void menuLinksSearchFieldAndDoubleBack() throws Exception {
        DictionaryActivity activity = startDictionary();
        // The profile item depends on signedIn: it starts sign-in when the flag is false and the
        // profile screen when it is true.
        shadowOf(activity).clickMenuItem(R.id.about);
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        DictionaryActivity.signedIn = false;
        shadowOf(activity).clickMenuItem(R.id.option_profile);
        assertEquals(SignInActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        DictionaryActivity.signedIn = true;
        shadowOf(activity).clickMenuItem(R.id.option_profile);
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // The source link starts a view intent, and clicking an iconified search view expands it.
        activity.sourceLink.performClick();
        assertEquals("http://homepage.example/app/", nextStarted(activity).getDataString());
        activity.searchView.setIconified(true);
        activity.searchView.performClick();
        assertFalse(activity.searchView.isIconified());

        // The first back press does not finish the activity; only a second press does.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A second, fresh activity is used so that the exit item is tested on one that is not
        // already finishing.
        DictionaryActivity other = startDictionary();
        shadowOf(other).clickMenuItem(R.id.exit);
        assertTrue(other.isFinishing());
    }
}
