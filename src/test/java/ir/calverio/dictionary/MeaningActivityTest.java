/*
 * Robolectric tests of the word-meaning screen, which open MeaningActivity through a word extra, a
 * sharedText extra, an ACTION_SEND share or an ACTION_PROCESS_TEXT selection, then check the
 * meaning found, the tabs, the HTML each WebView loads, the page's JavaScript bridge, speech and
 * audio playback, the toolbar search and the menu. Before every test, setUp resets shared state
 * through AppTestSupport, prepares the database and installs a media info provider that records in
 * played each DataSource a MediaPlayer is given, so audio tests can count files. Private helpers
 * build the intent, open the activity, find a fragment by class, read the page a fragment's
 * WebView loaded and fetch the toolbar SearchView.
 */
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

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.meaning.ImageEmbedProgressTask;
import app.meaning.ImageEmbedTask;
import app.meaning.MeaningFragment;
import app.meaning.MeaningTabFragment;
import dictionary.WebBridge;
import ir.calverio.dictionary.activities.AboutActivity;
import ir.calverio.dictionary.activities.DictionaryActivity;
import ir.calverio.dictionary.activities.MeaningActivity;
import ir.calverio.dictionary.activities.PayActivity;
import ir.calverio.dictionary.activities.ProfileActivity;
import ir.calverio.dictionary.activities.SettingsActivity;
import ir.calverio.dictionary.activities.SignInActivity;
import security.SecurePreferences;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MeaningActivityTest {
    /**
     * Filled by the provider installed in setUp; JUnit 4 makes a new test instance for each test
     * method, so the list starts empty in every test.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        AppTestSupport.prepareDatabase();
        // Robolectric asks this provider for the media info of each data source a MediaPlayer is
        // set to. MediaInfo(200, 0) gives a 200 ms duration with no preparation delay, which is
        // why one second of main-looper time is enough for playback to finish in the bridge test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    /**
     * Stores a true api_key flag in SecurePreferences. Heart, which raises the subscription alert
     * in gatedWordsAskForASubscriptionUnknownWordsAreNotFound, renders once this has run. commit()
     * writes synchronously, so an activity opened next sees the flag.
     */
    private static void subscribe() {
        new SecurePreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("api_key", true).commit();
    }

    private static Intent lookUp(String word) {
        // Sets the same word as both the word and the enteredword extras.
        return new Intent(RuntimeEnvironment.getApplication(), MeaningActivity.class).putExtra("word", word).putExtra("enteredword", word);
    }

    private static MeaningActivity open(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned activity
        // has done its lookup and laid out its views and menu.
        return Robolectric.buildActivity(MeaningActivity.class, intent).setup().get();
    }

    /** The page a fragment's WebView loaded, once the image task has posted it. */
    private static String page(Fragment fragment) throws InterruptedException {
        WebView webView = fragment.getView().findViewById(R.id.webView);
        // The image task posts its loadData call later, so getLastLoadData is null until then;
        // waitFor holds the test until the shadow has recorded a load.
        waitFor(() -> shadowOf(webView).getLastLoadData() != null);
        return shadowOf(webView).getLastLoadData().data;
    }

    private static Fragment fragment(MeaningActivity activity, Class<?> type) {
        // Returns the first fragment of the activity's fragment manager that is an instance of
        // type, or null when there is none.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static SearchView searchView(MeaningActivity activity) {
        // The search item is on the toolbar2 Toolbar's own menu, and its action view is the
        // AppCompat SearchView.
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar2)).getMenu();
        return (SearchView) menu.findItem(R.id.action_search).getActionView();
    }

    @Test
    public void looksUpTheWordFromExtrasSharesAndSelectedText() {
        MeaningActivity fromExtras = open(lookUp("abdomen"));
        assertTrue(fromExtras.meaning.contains("شکم"));
        assertEquals("abdomen", fromExtras.getSupportActionBar().getTitle());

        // The spaces and capital letter of " Anemia " still find the word, and the trailing space
        // of "Artery " is trimmed, as the word field shows.
        Intent bridge = new Intent(RuntimeEnvironment.getApplication(), MeaningActivity.class).putExtra("sharedText", " Anemia ");
        assertTrue(open(bridge).meaning.contains("هموگلوبین"));

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Artery ");
        MeaningActivity shared = open(share.setClass(RuntimeEnvironment.getApplication(), MeaningActivity.class));
        assertTrue(shared.fromShare);
        assertEquals("Artery", shared.word);

        Intent select = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain").putExtra(Intent.EXTRA_PROCESS_TEXT, "Abdominal");
        MeaningActivity selected = open(select.setClass(RuntimeEnvironment.getApplication(), MeaningActivity.class));
        assertEquals("مربوط به شکم.", selected.meaning);

        // A new selection delivered to the running instance replaces both its meaning and its
        // title without opening another activity.
        selected.onNewIntent(new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, "Anemia"));
        assertEquals("کاهش هموگلوبین خون.", selected.meaning);
        assertEquals("Anemia", selected.getSupportActionBar().getTitle());
    }

    @Test
    public void gatedWordsAskForASubscriptionUnknownWordsAreNotFound() {
        // Without subscribe(), Heart sets no meaning and raises an alert; its positive button
        // starts PayActivity.
        MeaningActivity gated = open(lookUp("Heart"));
        assertNull(gated.meaning);
        assertEquals("اشتراک فعال لازم است.", title(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(PayActivity.class.getName(), nextStarted(gated).getComponent().getClassName());

        // An unknown word raises no alert: the not-found text becomes the meaning itself.
        assertEquals("یافت نشد. املای کلمه را بررسی نمایید.", open(lookUp("Axyz")).meaning);
    }

    @Test
    public void aNoteTabOnlyForWordsWithANoteAndTabsPageThePager() {
        // A word without a note gets only the meaning tab. Artery has a note, so it gets two tabs
        // with the note tab first at index 0, and selecting a tab moves the ViewPager to the same
        // index.
        MeaningActivity plain = open(lookUp("Abdomen"));
        TabLayout plainTabs = plain.findViewById(R.id.tab_layout);
        assertEquals(1, plainTabs.getTabCount());
        assertEquals("معنی", plainTabs.getTabAt(0).getText().toString());

        MeaningActivity noted = open(lookUp("Artery"));
        TabLayout tabs = noted.findViewById(R.id.tab_layout);
        ViewPager pager = noted.findViewById(R.id.view_pager);
        assertEquals(2, tabs.getTabCount());
        assertEquals("یادداشت", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void meaningAndNoteRenderRightToLeftAtTheFontSizeWithImagesInlined() throws Exception {
        subscribe();
        // The font size is kept as a string under key 45 of the Prefs file; the 30 stored here
        // shows up as font-size: 30px in the page.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putString("45", "30").commit();
        MeaningActivity activity = open(lookUp("Heart"));
        Fragment meaningTab = fragment(activity, MeaningFragment.class);
        // The meaning page is wrapped in a right-to-left div and has Heart's image inlined as a
        // base64 PNG data URI.
        String meaning = page(meaningTab);
        assertTrue(meaning.contains("font-size: 30px"));
        assertTrue(meaning.contains("<div style=\"direction: rtl;\">"));
        assertTrue(meaning.contains("<img src=\"data:image/png;base64,"));
        ProgressBar meaningBar = meaningTab.getView().findViewById(R.id.progressBar);
        WebView meaningView = meaningTab.getView().findViewById(R.id.webView);
        // The progress bar stays visible until the WebViewClient reports the page finished.
        // Robolectric's WebView loads nothing, so the test calls onPageFinished by hand and the
        // bar then turns invisible.
        assertEquals(View.VISIBLE, meaningBar.getVisibility());
        shadowOf(meaningView).getWebViewClient().onPageFinished(meaningView, "about:blank");
        assertEquals(View.INVISIBLE, meaningBar.getVisibility());

        Fragment noteTab = fragment(activity, MeaningTabFragment.class);
        // The note tab inlines its images as well, JPG for Heart and GIF for Artery, and its
        // progress bar is invisible without any onPageFinished call.
        assertTrue(page(noteTab).contains("<img src=\"data:image/jpg;base64,"));
        assertEquals(View.INVISIBLE, noteTab.getView().findViewById(R.id.progressBar).getVisibility());
        assertTrue(page(fragment(open(lookUp("Artery")), MeaningTabFragment.class)).contains("<img src=\"data:image/gif;base64,"));
    }

    @Test
    public void imagesWithoutAnAssetKeepTheirTag() throws Exception {
        MeaningActivity activity = open(lookUp("Abdomen"));
        MeaningFragment fragment = (MeaningFragment) fragment(activity, MeaningFragment.class);
        WebView webView = new WebView(activity);
        String text = "<img src=\"missing.png\"> <img src=\"heart.png\">";
        // The task runs on the test thread with a fresh WebView, and idling the main looper then
        // runs the loadData it posted. An img whose src has no matching asset (missing.png) keeps
        // its tag as written, while heart.png is replaced.
        new ImageEmbedTask(fragment, text, new StringBuilder(text), "12", webView).run();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(webView).getLastLoadData().data;
        assertTrue(page.contains("<img src=\"missing.png\">"));
        assertFalse(page.contains("<img src=\"heart.png\">"));
    }

    @Test
    public void imagesInlineInTagsWithMoreAttributesAfterTheFragmentLeft() throws Exception {
        MeaningActivity activity = open(lookUp("Abdomen"));
        WebView webView = new WebView(activity);
        String text = "<img src=\"heart.png\" width=\"10\"> <img src=\"heart.png\" >";
        // fragments no longer attached, as when the screen is left while the task runs
        new ImageEmbedTask(new MeaningFragment(), text, new StringBuilder(text), "12", webView).run();
        shadowOf(Looper.getMainLooper()).idle();
        String page = shadowOf(webView).getLastLoadData().data;
        // Only the src value is swapped: the width attribute and the space before > are still
        // there after the closing quote of the data URI.
        assertFalse(page.contains("src=\"heart.png\""));
        assertTrue(page.contains("\" width=\"10\">") && page.contains("\" >"));
        // ImageEmbedProgressTask, which also takes a progress bar, inlines the same image for an
        // unattached MeaningTabFragment.
        new ImageEmbedProgressTask(new MeaningTabFragment(), text, new StringBuilder(text), "12", webView, new ProgressBar(activity)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(webView).getLastLoadData().data.contains("src=\"heart.png\""));
    }

    @Test
    public void pageScriptsReachTheBridge() throws Exception {
        MeaningActivity activity = open(lookUp("Abdomen"));
        WebView webView = fragment(activity, MeaningFragment.class).getView().findViewById(R.id.webView);
        // The page's JavaScript interface is registered under the name Android and is a WebBridge;
        // its methods are called here as a script would.
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface("Android");
        bridge.showToast("سلام");
        assertEquals("سلام", ShadowToast.getTextOfLatestToast());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // pronounce hands the file to a MediaPlayer, so the provider from setUp records exactly
        // one data source.
        bridge.pronounce("abdomen.mp3");
        assertEquals(1, played.size());
        // With the 200 ms duration from setUp, one second of main-looper time takes the first
        // player to the END state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // search starts another MeaningActivity with the word under sharedText, the extra used by
        // the second lookup in the first test.
        bridge.search("Anemia");
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MeaningActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Anemia", search.getStringExtra("sharedText"));
    }

    @Test
    public void speakReadsTheWordPlayPlaysEachFileInTurn() throws Exception {
        // Only US English is made available to the shadow speech engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        MeaningActivity activity = open(lookUp("Artery"));
        Locale phone = Locale.getDefault();
        // a phone set to Persian, which the speech engine lacks: the English word is still read
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            // The click creates activity.tts, and its OnInitListener is then fired by hand; the
            // default locale is restored in finally so later tests don't run with fa-IR.
            activity.findViewById(R.id.tts_voice).performClick();
            // the engine's readiness is the device's part
            shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        } finally {
            Locale.setDefault(phone);
        }
        assertEquals("Artery", shadowOf(activity.tts).getLastSpokenText());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The play click runs on its own thread so that join can show it comes back within two
        // seconds instead of blocking on playback.
        Thread click = new Thread(() -> activity.findViewById(R.id.play_button).performClick());
        click.start();
        // the click returns at once, before anything has played
        click.join(2000);
        assertFalse(click.isAlive());
        // Advances the main looper up to 100 times by 100 ms, sleeping 10 ms each time for
        // background work, until the first player reaches END; that allows at most ten seconds of
        // looper time.
        for (int i = 0; i < 100 && (players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.END); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Artery has two audio files, each handed to a player as a distinct data source.
        assertEquals(2, played.size());
        assertFalse(played.get(0).equals(played.get(1)));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        // Abdominal's screen hides its play button with GONE.
        assertEquals(View.GONE, open(lookUp("Abdominal")).findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void theActionBarSearchSuggestsSubmitsAndOffersOnlineSearch() throws Exception {
        MeaningActivity activity = open(lookUp("Abdomen"));
        SearchView searchView = searchView(activity);
        EditText field = searchView.findViewById(R.id.search_src_text);
        // Focusing the query field fills it with the word on display.
        field.requestFocus();
        assertEquals("Abdomen", field.getText().toString());

        // setQuery with submit false only filters suggestions: "art" gives three rows, the first
        // reading Artery.
        searchView.setQuery("art", false);
        TextView row = (TextView) activity.suggestionsAdapter.getView(0, null, null);
        assertEquals("Artery", row.getText().toString());
        assertEquals(3, activity.suggestionsAdapter.getCount());

        // Submitting a free word opens a new meaning screen with it under word; a gated word
        // (Brain) raises the subscription alert; an unknown word raises the not-found alert, whose
        // negative button clears the query.
        searchView.setQuery("Anemia", true);
        assertEquals("Anemia", nextStarted(activity).getStringExtra("word"));
        searchView.setQuery("Brain", true);
        assertEquals("اشتراک فعال لازم است.", title(latestAlert()));
        searchView.setQuery("Axyz", true);
        assertEquals("کلمه پیدا نشد", title(latestAlert()));
        press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", searchView.getQuery().toString());

        field.requestFocus();
        searchView.setQuery("art", false);
        ((android.widget.AutoCompleteTextView) field).getOnItemClickListener().onItemClick(null, null, 2, 2);
        ListView sites = latestAlert().getListView();
        sites.performItemClick(sites.getAdapter().getView(1, null, sites), 1, 1);
        assertEquals("https://www.dorlandsonline.com/dorland/audio?phoneticsterm=art", nextStarted(activity).getDataString());
    }

    @Test
    public void menuAndUp() {
        MeaningActivity activity = open(lookUp("Abdomen"));
        // Share only shows a toast reading share.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        assertEquals("share", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertEquals(SettingsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // DictionaryActivity.signedIn is a static flag, and the profile item opens SignInActivity
        // or ProfileActivity according to its value.
        DictionaryActivity.signedIn = false;
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(SignInActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        DictionaryActivity.signedIn = true;
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        assertEquals(ProfileActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Up finishes a screen opened with a word extra.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Abdomen");
        MeaningActivity shared = open(share.setClass(RuntimeEnvironment.getApplication(), MeaningActivity.class));
        // A screen opened by ACTION_SEND instead answers Up by starting DictionaryActivity with
        // NEW_TASK and CLEAR_TASK set and no other flags; exit then finishes it.
        shadowOf(shared).clickMenuItem(android.R.id.home);
        Intent home = nextStarted(shared);
        assertEquals(DictionaryActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        shadowOf(shared).clickMenuItem(R.id.action_exit);
        assertTrue(shared.isFinishing());
    }
}
