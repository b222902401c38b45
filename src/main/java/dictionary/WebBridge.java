package dictionary;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ir.calverio.dictionary.activities.MeaningActivity;

// JavaScript bridge between meaning WebView content and native code.
public final class WebBridge {
    public final Context context;

    public WebBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void pronounce(String path) {
        try {
            MediaPlayer mp = new MediaPlayer();
            AssetFileDescriptor fd = context.getAssets().openFd("audio/" + path);
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void search(String keyword) {
        // open target activity and pass keyword
        Context ctx = context;
        Intent intent = new Intent(ctx, MeaningActivity.class);
        intent.putExtra("sharedText", keyword);
        intent.setFlags(134250496);
        ctx.startActivity(intent);
    }
}
