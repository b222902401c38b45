/*
 * Robolectric tests of the settings screen and the about screen. The settings test moves the
 * font-size seek bar and checks that the label, the WebView preview, the static
 * MeaningActivity.fontSize and the Prefs entry all follow, that a second settings screen reads the
 * saved size back, and that Up and Back go to DictionaryActivity. The about tests check the
 * version text and the web address each view opens, and that a tg: link is sent through a chooser
 * when the package manager resolves it.
 */
package ir.calverio.dictionary;

import static ir.calverio.dictionary.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import ir.calverio.dictionary.activities.AboutActivity;
import ir.calverio.dictionary.activities.DictionaryActivity;
import ir.calverio.dictionary.activities.MeaningActivity;
import ir.calverio.dictionary.activities.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {
    private static String preview(SettingsActivity settings) {
        // Reads the HTML most recently loaded into the settings screen's preview WebView.
        return shadowOf((WebView) settings.findViewById(R.id.webview)).getLastLoadData().data;
    }

    @Test
    public void theSeekBarSetsSavesAndPassesOnTheFontSize() {
        // Key 45 in the Prefs file holds the font size as a string; the seek bar, the label and
        // the preview all start from this 30.
        RuntimeEnvironment.getApplication().getSharedPreferences("Prefs", 0).edit().putString("45", "30").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBar seekBar = settings.findViewById(R.id.seekBar);
        TextView label = settings.findViewById(R.id.labelSize);
        assertEquals(30, seekBar.getProgress());
        assertEquals("سایز فونت: 30", label.getText().toString());
        assertTrue(preview(settings).contains("font-size:30px"));

        // Moving the bar to 52 updates the label and the preview, sets MeaningActivity.fontSize to
        // the string "52" and saves it, so a second settings screen opens at 52.
        seekBar.setProgress(52);
        assertEquals("سایز فونت: 52", label.getText().toString());
        assertTrue(preview(settings).contains("font-size:52px"));
        assertEquals("52", MeaningActivity.fontSize);
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(52, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());

        // Up starts DictionaryActivity and finishes this screen; Back on the second screen starts
        // DictionaryActivity too.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertEquals(DictionaryActivity.class.getName(), nextStarted(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        again.onBackPressed();
        assertEquals(DictionaryActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    private static String clicked(AboutActivity about, int id) {
        // Clicks the view, then returns the data string of the intent that click started.
        about.findViewById(id).performClick();
        return nextStarted(about).getDataString();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsLinksOnTheWeb() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Each id opens the address in its assertion, whatever the id's name suggests.
        assertEquals("نسخه 0.3.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("http://homepage.example/app/", clicked(about, R.id.source_link));
        assertEquals("http://telegram.me/examplechannel/", clicked(about, R.id.telegram));
        assertEquals("http://telegram.me/examplegroup/", clicked(about, R.id.instagram_url));
        assertEquals("https://instagram.com/examplechannel", clicked(about, R.id.buy_subscription));
    }

    @Test
    public void telegramLinksOpenTheAppWhenOneIsInstalled() {
        ResolveInfo telegram = new ResolveInfo();
        telegram.activityInfo = new ActivityInfo();
        telegram.activityInfo.packageName = "org.telegram.client";
        telegram.activityInfo.name = "org.telegram.client.Main";
        for (String domain : new String[]{"examplechannel", "examplegroup"}) {
            Intent tg = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=" + domain));
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(tg, telegram);
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.telegram).performClick();
        Intent chooser = nextStarted(about);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("tg://resolve?domain=examplechannel", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        about.findViewById(R.id.instagram_url).performClick();
        assertEquals("tg://resolve?domain=examplegroup", ((Intent) nextStarted(about).getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
