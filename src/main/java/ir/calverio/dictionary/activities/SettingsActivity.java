/*
 * Lets the user pick a font size with a seek bar and previews it in a WebView. onCreate reads the
 * stored size from the "Prefs" file, under the same key MeaningActivity reads, and sets the seek
 * bar, label and preview. It then hands the seek bar to FontSizeSeekListener. updatePreview
 * rebuilds the page from the fontSize field, so code that changes fontSize must call it to refresh
 * the preview.
 */
package ir.calverio.dictionary.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import ir.calverio.dictionary.R;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Size kept as a string; it goes straight into the CSS as a pixel value and is parsed as an
     * integer for the seek bar, so it must hold a plain integer.
     */
    public String fontSize;
    public WebView preview;
    public TextView sizeLabel;
    public SeekBar seekBar ;

    /**
     * Builds a small right-to-left HTML page whose body font-size is fontSize pixels; for example,
     * fontSize "30" gives font-size:30px. Overview mode and a wide viewport are set before each
     * load.
     */
    public final void updatePreview() {
        String htmlData = "<html><body>" +
                "<head><style>body {font-size:" + fontSize + "px;}</style></head>" +
                "<div style=\"direction: rtl;\">اندازه فوت این متن قابل تغییر است</div> " +
                "</body></html>";
        preview.getSettings().setLoadWithOverviewMode(true);
        preview.getSettings().setUseWideViewPort(true);
        preview.loadData(htmlData, "text/html", "UTF-8");

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enable edge-to-edge UI
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow);
        SharedPreferences prefs = getSharedPreferences("Prefs", MODE_PRIVATE);
        fontSize = prefs.getString("45", "45");
        this.seekBar = findViewById(R.id.seekBar);
        seekBar.setProgress(Integer.parseInt(fontSize));
        this.sizeLabel = findViewById(R.id.labelSize);
        this.preview = findViewById(R.id.webview);
        this.sizeLabel.setText("سایز فونت: " + fontSize);
        updatePreview();
        seekBar.setOnSeekBarChangeListener(new FontSizeSeekListener(this)
        );
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow goes through onBackPressed, so it ends up at DictionaryActivity
        // too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent di = new Intent(this, DictionaryActivity.class);
        startActivity(di);
        finish();
       }
}
