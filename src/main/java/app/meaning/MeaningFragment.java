/*
 * Builds the view for the activity's meaning text. It shows a progress bar, starts inlining the
 * text's images on a one-thread executor, and sets up the WebView with JavaScript, zoom and an
 * "Android" bridge while that runs; the client hides the bar when the page finishes.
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

public class MeaningFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        var view = inflater.inflate(R.layout.fragment_meaning, container, false);

        var activity = (MeaningActivity) getActivity();
        String text = activity.meaning;
        var fontSize = MeaningActivity.fontSize;
        var webView = (WebView) view.findViewById(R.id.webView);

        var progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        var executor = Executors.newSingleThreadExecutor();
        var html = new StringBuilder(text);

        // Inline the images off the main thread, then load the page
        executor.execute(new ImageEmbedTask(this, text, html, fontSize, webView));
        // shutdown lets the queued task finish and then ends the thread; no further task is
        // accepted.
        executor.shutdown();

        var webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // The task's post cannot run until this method returns on the main thread, so the bridge
        // and client are set before the page loads.
        webView.addJavascriptInterface(new WebBridge(getContext()), "Android");

        webView.setWebViewClient(new ProgressHidingClient(progressBar, 0));

        return view;
    }
}
