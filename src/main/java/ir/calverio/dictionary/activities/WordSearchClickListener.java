/*
 * Opens the site picked from the online-search list. The owner index decides how the link is
 * opened: 0 casts to DictionaryActivity and uses openUrl, while any other value casts to
 * MeaningActivity and uses openLink. Both branches build the same addresses.
 */
package ir.calverio.dictionary.activities;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Handles the online-search dialog for a word. Here which is the item chosen in that dialog.
 */
public final class WordSearchClickListener implements DialogInterface.OnClickListener {
    public final AppCompatActivity activity;
    public final String word;
    /**
     * Must agree with the activity's runtime type, or the cast in onClick throws
     * ClassCastException.
     */
    public final int searchOwnerIndex;

    public WordSearchClickListener(AppCompatActivity activity, String word, int searchOwnerIndex) {
        this.searchOwnerIndex = searchOwnerIndex;
        this.activity = activity;
        this.word = word;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String url;
        switch (this.searchOwnerIndex) {
            case 0:
                /* Onclick event for buttons on word click dialog */
                switch (which) {
                    case 0:
                        // Only this query keeps the word untrimmed and puts a fixed encoded prefix
                        // before it. Uri.encode percent-encodes the word, so "heart attack"
                        // becomes "heart%20attack" and stays a single query.
                        url = "https://www.google.com/search?q=%D8%AA%D8%B9%D8%B1%DB%8C%D9%81%20" + Uri.encode(word);
                        break;
                    case 1:
                        url = "https://www.dorlandsonline.com/dorland/audio?phoneticsterm=" + Uri.encode(word.trim());
                        break;
                    case 2:
                        url = "https://forvo.com/search/" + Uri.encode(word.trim());
                        break;
                    case 3:
                        url = "https://medical-dictionary.thefreedictionary.com/" + Uri.encode(word.trim());
                        break;
                    case 4:
                        // This site is opened at a fixed address that does not include the word.
                        url = "http://vajeyar.apll.ir/";
                        break;
                    default:
                        return;
                }
                // This cast holds only when index 0 is paired with a DictionaryActivity.
                DictionaryActivity.openUrl((DictionaryActivity) this.activity, url);
                return;
            default:
                /* Onclick event for buttons on word click dialog */
                switch (which) {
                    case 0:
                        url = "https://www.google.com/search?q=%D8%AA%D8%B9%D8%B1%DB%8C%D9%81%20" + Uri.encode(word);
                        break;
                    case 1:
                        url = "https://www.dorlandsonline.com/dorland/audio?phoneticsterm=" + Uri.encode(word.trim());
                        break;
                    case 2:
                        url = "https://forvo.com/search/" + Uri.encode(word.trim());
                        break;
                    case 3:
                        url = "https://medical-dictionary.thefreedictionary.com/" + Uri.encode(word.trim());
                        break;
                    case 4:
                        url = "http://vajeyar.apll.ir/";
                        break;
                    default:
                        return;
                }
                MeaningActivity.openLink((MeaningActivity) this.activity, url);

        }
    }
}
