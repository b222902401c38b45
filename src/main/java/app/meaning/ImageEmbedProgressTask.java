/*
 * Inlines asset images into HTML on a background thread, then hands the page to the main thread.
 * The regex scans the unchanged text. Each hit rewrites the matching tag's src in the shared
 * builder to a base64 data URI read from the pics asset folder. When the scan ends, an
 * HtmlLoadTask holding that builder is posted to the main looper, which loads the page and hides
 * the progress bar.
 */
package app.meaning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public final class ImageEmbedProgressTask implements Runnable {
    public final MeaningTabFragment fragment;
    public final String text;
    public final StringBuilder html;
    public final String fontSize;
    public final WebView webView;
    public final ProgressBar progressBar;

    public ImageEmbedProgressTask(MeaningTabFragment fragment, String text, StringBuilder html, String fontSize, WebView webView, ProgressBar progressBar) {
        this.fragment = fragment;
        this.text = text;
        this.html = html;
        this.fontSize = fontSize;
        this.webView = webView;
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        String text = this.text;
        StringBuilder htmlBuilder = this.html;
        String size = this.fontSize;
        WebView webView = this.webView;
        ProgressBar progressBar = this.progressBar;
        // A tag's src attribute ends at its closing quote; any further attributes stay as written.
        String tagEnd = "\"";
        // Replace each asset image tag with an inline base64 data URI
        var pattern = Pattern.compile("<img src=\"([^\"]+)\"");
        // Matching runs on the original text, not the builder, so inserting long data URIs into
        // the builder never shifts the matcher's positions.
        var matcher = pattern.matcher(text);

        while(matcher.find()) {
            var src = matcher.group(1);

            try {
                // "a.png" opens "pics/a.png". A missing asset throws IOException, which is caught
                // below, leaving that tag as written.
                // The view's context stays set after the user leaves the screen and the fragment
                // detaches.
                var inputStream = webView.getContext().getAssets().open("pics/" + src);
                // lastIndexOf returns -1 when there is no dot, so the whole name is taken: "a.JPG"
                // gives "jpg", and "logo" gives "logo", which the check below skips.
                var extension = src.substring(src.lastIndexOf('.') + 1).toLowerCase();
                // Other types are not rewritten, but their stream is still closed below.
                if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("gif")) {
                    String newTag;
                    int start;
                    int end;
                    byte[] bytes;
                    // GIF bytes are copied unchanged in 1024-byte reads rather than decoded and
                    // re-encoded.
                    if (extension.equals("gif")) {
                        var byteArrayOutputStream = new ByteArrayOutputStream();
                        var byteBuffer = new byte[1024];

                        int bytesRead;
                        while((bytesRead = inputStream.read(byteBuffer)) != -1) {
                            byteArrayOutputStream.write(byteBuffer, 0, bytesRead);
                        }

                        bytes = byteArrayOutputStream.toByteArray();
                        var imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // This finds the first tag still starting <img src="NAME". Earlier ones
                        // are already data URIs, so a repeated name reaches its next tag.
                        start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                        // For "a.gif" the searched text is <img src="a.gif" (16 chars), so replace
                        // swaps exactly that prefix and leaves later attributes and the closing >
                        // in place.
                        end = start + ("<img src=\"" + src + tagEnd).length();
                        newTag = "<img src=\"data:image/gif;base64," + imageData + tagEnd;
                        htmlBuilder.replace(start, end, newTag);
                    } else if (!extension.equals("png")) {
                        var bitmap = BitmapFactory.decodeStream(inputStream);
                        var byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                        var byteArray = byteArrayOutputStream.toByteArray();
                        var base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                        end = start + ("<img src=\"" + src + tagEnd).length();
                        newTag = "<img src=\"data:image/" + extension + ";base64," + base64String + tagEnd;
                        htmlBuilder.replace(start, end, newTag);
                    } else {
                        // PNG is decoded and re-encoded losslessly as PNG.
                        var bitmap = BitmapFactory.decodeStream(inputStream);
                        var byteArrayOutputStream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        String base64String = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                        end = start + ("<img src=\"" + src + tagEnd).length();
                        newTag = "<img src=\"data:image/png;base64," + base64String + tagEnd;
                        htmlBuilder.replace(start, end, newTag);
                    }
                }

                inputStream.close();
            } catch (IOException e) {
                // The error is only logged; the tag keeps its asset name and the loop moves to the
                // next match.
                e.printStackTrace();
            }
        }

        // WebView and ProgressBar must be touched on the main thread, so the load is posted to the
        // main looper instead of being run here.
        Handler handler = new Handler(Looper.getMainLooper());
        var htmlLoader = new HtmlLoadTask(size, htmlBuilder, webView, progressBar);
        handler.post(htmlLoader);
    }
}
