/*
 * Opens one of the about screen's outside destinations when a view is clicked, chosen by the index
 * fixed at construction. Indexes 1 and 2 first try a tg: deep link to a channel or a group and,
 * when no installed app handles it, open the same channel or group as a web page instead. Index 0
 * and every other value open fixed web pages directly.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int index;
    public final AboutActivity activity;

    public AboutLinkClickListener(AboutActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The index picks the target: 0 is the app home page, 1 the channel, 2 the group, and any
        // other value, negatives included, the last profile page.
        switch (this.index) {
            case 0:
                Uri webpage = Uri.parse("http://homepage.example/app/");
                Intent website = new Intent(Intent.ACTION_VIEW, webpage);
                this.activity.startActivity(website);
                break;
            case 1:
                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplechannel"));
                // resolveActivity returns null when no app handles the tg: scheme, and
                // startActivity would then throw ActivityNotFoundException, so the web page is
                // used instead. The chooser lets the user pick when several apps handle the link.
                if (telegramIntent.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivity(Intent.createChooser(telegramIntent, "Open with"));
                } else {
                    Uri webpage1 = Uri.parse("http://telegram.me/examplechannel/");
                    Intent website1 = new Intent(Intent.ACTION_VIEW, webpage1);
                    this.activity.startActivity(website1);
                }
                break;
            case 2:
                Intent telegramIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=examplegroup"));
                if (telegramIntent1.resolveActivity(this.activity.getPackageManager()) != null) {
                    this.activity.startActivity(Intent.createChooser(telegramIntent1, "Open with"));
                } else {
                    Uri webpage2 = Uri.parse("http://telegram.me/examplegroup/");
                    Intent website2 = new Intent(Intent.ACTION_VIEW, webpage2);
                    this.activity.startActivity(website2);
                }
                break;
            default:
                Uri webpage3 = Uri.parse("https://instagram.com/examplechannel");
                Intent website3 = new Intent(Intent.ACTION_VIEW, webpage3);
                this.activity.startActivity(website3);
        }
    }
}
