/*
 * Wraps an HTML fragment in a styled page and shows it in a WebView. run, which the image task
 * posts to the main thread, loads the result of wrap as UTF-8 text/html and then hides the
 * progress bar.
 */
package app.meaning;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public final class HtmlLoadTask implements Runnable {
    public final String fontSize;
    public final StringBuilder html;
    public final WebView webView;
    public final ProgressBar progressBar;

    public HtmlLoadTask(String fontSize, StringBuilder html, WebView webView, ProgressBar progressBar) {
        this.fontSize = fontSize;
        this.html = html;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        webView.loadData(wrap(fontSize, html), "text/html", "UTF-8");
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The page around html, at fontSize px.
     */
    public static String wrap(String fontSize, StringBuilder html) {
        // fontSize is pasted in as written before "px", so "18" gives font-size: 18px. The body
        // sits in a right-to-left div, images are centred, and .tooltip-text stays hidden until
        // its .tooltip is hovered.
        return "<html><body><head><style>body {font-size: " + fontSize
                + "px;} img {display:block; margin-left:auto; margin-right:auto;} .tooltip {position: relative; display: inline-block; border-bottom: 1px dotted black;} .tooltip-text {visibility: hidden; position: absolute; z-index: 1; top: 100%; background: rgba(0,0,0,0.7); color: white; padding: 5px; border-radius: 5px; left: 0; transform: translateX(-50%);} .tooltip:hover .tooltip-text {visibility: visible;}</style>"
                + "</head><div style=\"direction: rtl;\">" + html + "</div> </body></html>";
    }
}
