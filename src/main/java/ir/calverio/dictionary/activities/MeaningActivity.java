/*
 * Shows one dictionary entry. onCreate picks the word from the launching intent's extras, shared
 * text or selected text, and checks it against the stored api_key flag. It then queries
 * DatabaseHelper and fills meaning, note and pronunciation from the first row before building the
 * toolbar, buttons and tabs. The cursor and helper are kept for the activity's lifetime and closed
 * in onDestroy. onNewIntent reuses handleIntent, which only refreshes the fields and title for a
 * text-selection intent; the options menu holds a search view with suggestions and links to other
 * screens.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import net.sqlcipher.Cursor;

import app.meaning.MeaningFragment;
import app.meaning.MeaningTabFragment;
import dictionary.DatabaseHelper;
import helpers.PreferenceWrapper;
import ir.calverio.dictionary.R;

public class MeaningActivity extends AppCompatActivity {
    public DatabaseHelper dbHelper;
    /**
     * Query result that stays open after onCreate reads it; onDestroy closes it, so nothing else
     * should close it earlier.
     */
    public Cursor cursor = null;
    public String word;
    public ViewPager viewPager ;
    public WordCursorAdapter suggestionsAdapter;
    /**
     * Set in onCreate when the activity was started by a plain-text share; the home button then
     * opens a fresh DictionaryActivity instead of going back.
     */
    public boolean fromShare = false;
    public String enteredWord;
    /**
     * Font size string read from the "Prefs" file in onCreate with the same key and default that
     * SettingsActivity uses; it is static, so it holds the last value read by any instance.
     */
    public static String fontSize;
    /**
     * Copy of the api_key preference, read on each onCreate; while false, only words starting with
     * A get past onCreate.
     */
    public static boolean hasApiKey;
    public TextToSpeech tts ;
    /**
     * meaning, note and pronunciation come from the matching columns of the first row; note and
     * pronunciation stay null when no row matches, and that decides whether the note tab and the
     * play button appear.
     */
    public String meaning;
    public String note;
    public String pronunciation;
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls see the new intent rather than the one
        // that first launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }
    /**
     * Static helper that starts whatever activity handles ACTION_VIEW for the parsed url, using
     * the given activity as the context.
     */
    public static void openLink(MeaningActivity activity, String url) {
        Uri webpage = Uri.parse(url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, webpage));
    }

    /**
     * onCreate shows this when a word not starting with A is requested without the api_key flag;
     * each button gets its own listener and index.
     */
    public final void showSubscriptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialog);
        builder.setTitle("اشتراک فعال لازم است.");
        builder.setMessage("مشاهده کلماتی که حرف اول آن ها \"A\" است، بصورت رایگان امکان پذیر است. برای دسترسی به واژگان دیگر، باید اشتراک خریداری کنید.");
        builder.setPositiveButton("تهیه اشتراک", new NavigationDialogClickListener(1, this));
        builder.setNegativeButton("بعدا یادآوری کن", new DialogDismissListener(3));
        builder.create().show();
    }

    /**
     * Handles only ACTION_PROCESS_TEXT; any other action leaves every field unchanged. The
     * selected text is used untrimmed and replaces word even when no row matches, while meaning,
     * note and pronunciation change only on a match.
     */
    public final void handleIntent(Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_PROCESS_TEXT.equals(action)) {
            String selectedText = intent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);

            if (selectedText != null) {
                word = selectedText;
                // Created here when missing, which is the case on the call from onCreate, since
                // onCreate makes its own helper only later.
                if (dbHelper == null)
                    dbHelper = new DatabaseHelper(this);
                Cursor foundCursor = dbHelper.queryMeaning(selectedText);
                if (foundCursor != null && foundCursor.moveToFirst()) {
                    meaning = foundCursor.getString(foundCursor.getColumnIndexOrThrow("meaning"));
                    note = foundCursor.getString(foundCursor.getColumnIndexOrThrow("note"));
                    pronunciation = foundCursor.getString(foundCursor.getColumnIndexOrThrow("pronunciation"));
                    // set title
                    getSupportActionBar().setTitle(word);
                }
                // Closed whether or not it had a row, because the values have already been copied
                // into the fields.
                if (foundCursor != null) {
                    foundCursor.close();
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meaning);
        // handleIntent runs first, but the assignments below overwrite its word, so their order
        // decides the final word.
        handleIntent(getIntent());
        hasApiKey = new PreferenceWrapper(this, 5).preferences.getBoolean("api_key",false);
        Bundle bundle = getIntent().getExtras();
        // Later sources override earlier ones: the "word" extra, then a "sharedText" extra, then
        // ACTION_SEND text, then ACTION_PROCESS_TEXT text; for example, a share whose EXTRA_TEXT
        // is " apple " ends with word "apple".
        word = bundle.getString("word");
        enteredWord = bundle.getString("enteredword");

        Intent receivedIntent = getIntent();
        String receivedAction = receivedIntent.getAction();
        String receivedType = receivedIntent.getType();

        String sharedText = receivedIntent.getStringExtra("sharedText");

        if (sharedText != null) {
            // Handle the shared data
            word = sharedText.trim();
        }
        // add word from share action
        if (Intent.ACTION_SEND.equals(receivedAction) && receivedType != null) {
            if ("text/plain".equals(receivedType)) {
                // Get the shared text
                String sentence = receivedIntent.getStringExtra(Intent.EXTRA_TEXT);
                // Set for any text/plain share, even when EXTRA_TEXT is null and word keeps its
                // earlier value.
                fromShare = true;
                if (sentence != null) {
                    // Handle the shared data
                    word = sentence.trim();
                }
            }
        }
        if (Intent.ACTION_PROCESS_TEXT.equals(receivedAction)) {
            String selectedText = receivedIntent.getStringExtra(Intent.EXTRA_PROCESS_TEXT);

            if (selectedText != null) {
                word = selectedText.trim();
            }
        }
        // get font preferences
        SharedPreferences prefsread = getSharedPreferences("Prefs", MODE_PRIVATE);
        MeaningActivity.fontSize = prefsread.getString("45", "45");

        // Without the flag, only words starting with A in either case pass: "apple" and "Apple"
        // continue, an empty word also continues, and "book" shows the dialog and returns before
        // the database, buttons, toolbar and tabs are set up.
        if (!hasApiKey) {
            if (!word.isEmpty() && !word.toUpperCase().startsWith("A")) {
                showSubscriptionDialog();
                return;
            }
        }
        dbHelper = new DatabaseHelper(this);
        dbHelper.openDatabase();
        // A failing query is only logged; cursor then stays null and the not-found branch below is
        // taken.
        try {
            cursor = dbHelper.queryMeaning(word);
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception occurred");
        }
        if (cursor != null && cursor.moveToFirst()) {
            meaning = cursor.getString(cursor.getColumnIndexOrThrow("meaning"));
            note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
            pronunciation = cursor.getString(cursor.getColumnIndexOrThrow("pronunciation"));
        } else {
            // With no row, only meaning gets this fixed not-found text; note and pronunciation
            // stay null.
            meaning = "یافت نشد. املای کلمه را بررسی نمایید.";
        }
        ImageButton tts_voice = findViewById(R.id.tts_voice);
        // Both buttons use PronunciationClickListener and differ only in the index passed, 0 here
        // and 1 for the play button.
        tts_voice.setOnClickListener(new PronunciationClickListener(this, 0));
        ImageButton playbutton = findViewById(R.id.play_button);
        // The button is hidden when the row has no pronunciation, though the listener below is
        // still attached to it.
        if (pronunciation == null) {
            playbutton.setVisibility(View.GONE);
        }
        playbutton.setOnClickListener(new PronunciationClickListener(this, 1));
        Toolbar toolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        // set title
        getSupportActionBar().setTitle(word);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.ColorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        //setup tabs
        if (viewPager != null) {
            // Page order depends on the row: with a note the pages are note, then meaning; without
            // one, meaning is the only page.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
            if (note != null) {
                adapter.fragments.add(new MeaningTabFragment());
                adapter.titles.add("یادداشت");
            }
            adapter.fragments.add(new MeaningFragment());
            adapter.titles.add("معنی");
            viewPager.setAdapter(adapter);
        }
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(2);
        tabLayout.addOnTabSelectedListener(new TabSelectedListener(this));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null checks are needed because onCreate can return at the subscription check before
        // querying, which leaves cursor null.
        if (cursor != null) {
            cursor.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        int textColor = getResources().getColor(R.color.ColorPrimary);
        int hintColor = getResources().getColor(R.color.ColorHintGray);
        getMenuInflater().inflate(R.menu.menu_meaning, menu);
        MenuItem searchViewIcon = menu.findItem(R.id.action_search);
        // The search view is the action_search item's action view; its inner text field is found
        // by R.id.search_src_text so its text color, hint and hint color can be set.
        SearchView searchView = (SearchView) searchViewIcon.getActionView();

        //set style to search
        int searchAutoCompleteTextViewId = R.id.search_src_text;
        EditText searchAutoCompleteTextView = searchView.findViewById(searchAutoCompleteTextViewId);
        searchAutoCompleteTextView.setTextColor(textColor);
        searchAutoCompleteTextView.setHint("Search");
        searchAutoCompleteTextView.setHintTextColor(hintColor);
        // The adapter starts with a null cursor, so no suggestions show until a cursor is given to
        // it.
        suggestionsAdapter = new WordCursorAdapter(this, null, 0);
        searchView.setSuggestionsAdapter(suggestionsAdapter);
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this,menu,searchAutoCompleteTextView));
        // Suggestion events and query-text events go to two separate SearchViewCallbacks
        // instances, built from the same activity and search view.
        searchView.setOnSuggestionListener(new SearchViewCallbacks(this,searchView));
        searchView.setOnQueryTextListener(new SearchViewCallbacks(this,searchView));
        return true;
    }
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // After a share launch, home starts DictionaryActivity with NEW_TASK and
                // CLEAR_TASK, which clears that activity's task and starts it fresh, instead of
                // going back.
                if (fromShare) {
                    Intent di = new Intent(this, DictionaryActivity.class);
                    di.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(di);
                }
                else
                    onBackPressed();
                return true;
            case R.id.action_share:
                Toast.makeText(this, "share", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_setting:
                Intent settings = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(settings);
                return true;
            case R.id.action_about:
                Intent about = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(about);
                return true;
            case R.id.action_profile:
                Intent i;
                // DictionaryActivity.signedIn picks the target: ProfileActivity when it is true,
                // SignInActivity otherwise.
                if (DictionaryActivity.signedIn) {
                    i = new Intent(getApplicationContext(), ProfileActivity.class);
                }
                else {
                    i = new Intent(this, SignInActivity.class);
                }
                startActivity(i);
                return true;
            case R.id.action_exit:
                finishAffinity();
                return true;

        }
        // Every item, matched or not, is reported as handled, so the superclass handler never
        // runs.
        return true;
    }

}
