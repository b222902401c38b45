/*
 * Shows the about screen: it fills a fixed version label and gives each of four link views its own
 * click listener, told apart only by an index from 0 to 3 and each given this activity as context.
 */
package ir.calverio.dictionary.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ir.calverio.dictionary.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.version)).setText("نسخه 0.3.0");
        // The index is the only thing telling the four listeners apart, so the views and indices
        // must stay paired as they are.
        findViewById(R.id.source_link).setOnClickListener(new AboutLinkClickListener(this, 0));
        findViewById(R.id.telegram).setOnClickListener(new AboutLinkClickListener(this, 1));
        findViewById(R.id.instagram_url).setOnClickListener(new AboutLinkClickListener(this, 2));
        findViewById(R.id.buy_subscription).setOnClickListener(new AboutLinkClickListener(this, 3));
    }
}
