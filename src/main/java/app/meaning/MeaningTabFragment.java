/*
 * Builds the view for the activity's note text the same way as MeaningFragment, but with client
 * variant 1 and with the image task that also hides the progress bar once it loads the page.
 * Images are inlined on a one-thread executor while the WebView gets JavaScript, zoom and an
 * "Android" bridge.
 */
package app.meaning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import dictionary.WebBridge;

import ir.calverio.dictionary.R;
import ir.calverio.dictionary.activities.MeaningActivity;

import java.util.concurrent.Executors;

public class MeaningTabFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.fragment_meaning, container, false);

        var activity = (MeaningActivity) getActivity();
        String text = activity.note;
        var fontSize = MeaningActivity.fontSize;
        var webView = (WebView) view.findViewById(R.id.webView);

        var progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        var executor = Executors.newSingleThreadExecutor();
        var html = new StringBuilder(text);

        // Inline the images off the main thread, then load the page
        executor.execute(new ImageEmbedProgressTask(this, text, html, fontSize, webView, progressBar));
        // shutdown still lets the queued task run to the end, then the thread stops.
        executor.shutdown();

        var webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The task posts its load to the main looper, which is busy until this method returns, so
        // the settings, bridge and client are all in place first.
        webView.addJavascriptInterface(new WebBridge(getContext()), "Android");

        webView.setWebViewClient(new ProgressHidingClient(progressBar, 1));

        return view;
    }
}
