package R;

import android.webkit.WebView;

import app.meaning.HtmlLoadTask;

/**
 * Runs on the main thread and loads html in the page HtmlLoadTask builds. There is no progress bar
 * to touch: ProgressHidingClient hides it when the page finishes.
 */
public final class HtmlLoader implements Runnable {
    public final String fontSize;
    public final StringBuilder html;
    public final WebView webView;
    public final int variant;

    public HtmlLoader(String fontSize, StringBuilder html, WebView webView, int variant) {
        this.fontSize = fontSize;
        this.html = html;
        this.webView = webView;
        this.variant = variant;
    }

    @Override
    public final void run() {
        webView.loadData(HtmlLoadTask.wrap(fontSize, html), "text/html", "UTF-8");
    }
}
