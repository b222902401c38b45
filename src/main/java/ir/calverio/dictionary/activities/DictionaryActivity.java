/*
 * Runs the main dictionary screen. On creation it loads the saved key and sign-in state into
 * static flags, checks the stored expiry date against today, posts a version check, opens or
 * rebuilds the static word database, and wires the search view to a suggestion adapter and
 * listeners. The static fields are shared by every instance of the activity. onResume re-reads the
 * key flag and repeats the expiry check. The menu leads to the about, settings, profile or sign-in
 * screens, and the static helpers build dialogs and open web views.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import callback.MultiCallback;
import dictionary.DatabaseHelper;
import dictionary.DatabaseLoadTask;
import dictionary.PostJsonRequest;
import dictionary.SignInManager;
import ir.calverio.dictionary.R;
import helpers.PreferenceWrapper;

public class DictionaryActivity extends AppCompatActivity {
    /**
     * The four static flags and the database helper belong to the class, not to one activity
     * instance, so a newer instance overwrites what an older one set.
     */
    public static boolean apiKeyEnabled = false;
    public static DatabaseHelper cache;
    public static boolean expired;
    public static boolean signedIn = false;
    public String expiryDate;
    public long lastBackPressTime;
    public PreferenceWrapper prefs;
    public RequestQueue requestQueue;
    public SearchView searchView;
    public TextView sourceLink;
    public SuggestionCursorAdapter suggestionAdapter;
    public SignInManager signInManager;

    /**
     * Lists five search targets; the listener gets the query and the dialog and works out the
     * target from the tapped item's position.
     */
    public static void showSearchSiteDialog(final DictionaryActivity dictionaryActivity, final String query) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dictionaryActivity);
        builder.setTitle("جستجوی آنلاین در:");
        builder.setItems(new String[]{"گوگل", " دیکشنری دورلند (تلفظ)", " سایت Forvo (تلفظ)", "سایت The Free Dictionary", "سامانه واژه یار"}, new WordSearchClickListener(dictionaryActivity, query, 0));
        builder.setNegativeButton("بازگشت", new DialogDismissListener(0));
        builder.create().show();
    }

    /**
     * Shown when a word outside the free range is requested; the positive button's listener
     * receives this activity to move on from the dialog.
     */
    public static void showSubscriptionDialog(DictionaryActivity dictionaryActivity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(dictionaryActivity, R.style.Theme_RamkarApp_Dialog);
        builder.setTitle("اشتراک فعال لازم است");
        builder.setMessage("مشاهده کلماتی که حرف اول آن ها \"A\" است، بصورت رایگان امکان پذیر است. برای دسترسی به واژگان دیگر، باید اشتراک خریداری کنید.");
        builder.setPositiveButton("تهیه اشتراک", new NavigationDialogClickListener(0, dictionaryActivity));
        builder.setNegativeButton("بعدا یادآوری کن", new DialogDismissListener(1));
        builder.create().show();
    }

    /**
     * ACTION_VIEW lets the system choose a handler for the URI; if no app can handle it,
     * startActivity throws ActivityNotFoundException.
     */
    public static void openUrl(DictionaryActivity dictionaryActivity, String url) {
        dictionaryActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Marks the subscription expired if the saved flag is set or if today is strictly after the
     * stored expiry date; an expired state also clears the key flag both in memory and in
     * preferences.
     */
    public final void checkExpiry() {
        expired = getSharedPreferences("Prefs", 0).getBoolean("expire", false);
        this.expiryDate = getSharedPreferences("Prefs", 0).getString("2026-01-01", "2026-01-01");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", new Locale("en"));
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Formatting today and parsing it back drops the time of day, so only calendar days in GMT
        // are compared: the day after the stored date gives compareTo > 0 and expires, while the
        // same day gives 0 and does not.
        String format = simpleDateFormat.format(new Date());
        try {
            if (simpleDateFormat.parse(format).compareTo(simpleDateFormat.parse(this.expiryDate)) > 0) {
                expired = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (expired) {
            apiKeyEnabled = false;
            PreferenceWrapper preferenceWrapper = this.prefs;
            SharedPreferences.Editor edit = (SharedPreferences.Editor) preferenceWrapper.editor;
            edit.putBoolean("api_key", false);
            edit.apply();
            edit.commit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary);
        setSupportActionBar(findViewById(R.id.toolbar));
        // prefs must be built before checkExpiry runs, because checkExpiry writes through
        // prefs.editor and would hit a null field otherwise.
        this.prefs = new PreferenceWrapper(this, 5);
        apiKeyEnabled = this.prefs.preferences.getBoolean("api_key", false);
        signedIn = getSharedPreferences("Prefs", MODE_PRIVATE).getBoolean("sign", false);
        checkExpiry();
        this.requestQueue = Volley.newRequestQueue(this);
        JSONObject body = new JSONObject();
        try {
            // The body carries the app's version code as a string; the response goes to the
            // handler built with this activity and index 2.
            body.put("versionCode", String.valueOf(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestQueue.add(new PostJsonRequest("https://www.dict.example/dictionary/checkupdatef.php", body, new PriceResponseHandler(this, 2), new MultiCallback(29), 1));
        this.signInManager = new SignInManager(this);
        this.searchView = findViewById(R.id.searchView);
        this.searchView.setOnClickListener(new DictionaryClickListener(this, 0));
        this.sourceLink = findViewById(R.id.source_link);
        SpannableString spannableString = new SpannableString("dict.example/medicaldictionary/");
        // The span runs from 0 to 31, the full length of the label, so changing the text means
        // changing the end index too; an end past the text length makes setSpan throw.
        spannableString.setSpan(new UnderlineSpan(), 0, 31, 0);
        this.sourceLink.setText(spannableString);
        this.sourceLink.setOnClickListener(new DictionaryClickListener(this, 1));
        // The static cache is closed and replaced on each onCreate(); when out of date, the load
        // task runs instead of opening the database directly.
        if (cache != null) {
            cache.close();
        }
        cache = new DatabaseHelper(this);
        if (!cache.isUpToDate()) {
            DatabaseLoadTask databaseLoadTask = new DatabaseLoadTask();
            databaseLoadTask.context = this;
            databaseLoadTask.execute();
        } else {
            try {
                cache.openDatabase();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // The adapter starts with no cursor and maps the "word" column to the item's text view; a
        // cursor is supplied later, when the query text changes.
        this.suggestionAdapter = new SuggestionCursorAdapter(this, R.layout.suggestion_item, null, new String[]{"word"}, new int[]{R.id.suggestion_list_item}, 0);
        this.searchView.setSuggestionsAdapter(this.suggestionAdapter);
        this.searchView.setOnSuggestionListener(new SuggestionClickListener(this));
        this.searchView.setOnQueryTextListener(new SearchQueryTextListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-read on each resume so a key change made in another screen, such as settings, takes
        // effect when the user comes back.
        apiKeyEnabled = this.prefs.preferences.getBoolean("api_key", false);
        if (this.expiryDate == null) {
            this.expiryDate = getSharedPreferences("Prefs", 0).getString("2026-01-01", "2026-01-01");
        }
        checkExpiry();
    }

    @Override
    public final void onBackPressed() {
        // The exit needs two presses within 2000 ms. Because the time is updated on every press,
        // presses at t and t+1500 exit, while a press at t+2500 only shows the toast again and
        // starts a new window. Since the field starts at 0, the first press always shows the
        // toast.
        if (this.lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "برای خروج یکبار دیگر دکمه بازگشت را لمس کنید.", Toast.LENGTH_SHORT).show();
        }
        this.lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_dictionary, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        // About and settings fall through to the shared startActivity below; exit, profile and
        // unknown items return early, and unknown items are reported as handled without doing
        // anything.
        switch (menuItem.getItemId()) {
            case R.id.about:
                intent = new Intent(getApplicationContext(), AboutActivity.class);
                break;
            case R.id.exit:
                finishAffinity();
                return true;
            case R.id.option_profile:
                Intent intent2;
                // The static signedIn flag, read from preferences in onCreate, decides whether the
                // profile or the sign-in screen opens.
                if (signedIn) {
                    intent2 = new Intent(getApplicationContext(), ProfileActivity.class);
                } else {
                    intent2 = new Intent(this, SignInActivity.class);
                }
                startActivity(intent2);
                return true;
            case R.id.settings:
                intent = new Intent(getApplicationContext(), SettingsActivity.class);
                break;
            default:
                return true;
        }
        startActivity(intent);
        return true;
    }
}
