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
        MediaPlayer mp = new MediaPlayer();
        try {
            AssetFileDescriptor fd = context.getAssets().openFd("audio/" + path);
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mp.prepare();
            // The player is released once the file has played, or at once when it can't play.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception e) {
            e.printStackTrace();
            mp.release();
        }
    }

    @JavascriptInterface
    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void search(String keyword) {
        // open target activity and pass keyword
        Intent intent = new Intent(context, MeaningActivity.class);
        intent.putExtra("sharedText", keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
