/*
 * WebView client that hides a progress bar once a page finishes loading. Both variant values take
 * the same path, calling the superclass first and then setting the bar invisible.
 */
package app.meaning;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public final class ProgressHidingClient extends WebViewClient {
    public final int variant;

    public ProgressHidingClient(ProgressBar progressBar, int variant) {
        this.variant = variant;
        this.progressBar = progressBar;
    }

    public final ProgressBar progressBar;

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Any variant other than 0 falls to default.
        switch (variant) {
            case 0 -> {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
            default -> {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }
}
