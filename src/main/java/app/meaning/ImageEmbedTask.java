package app.meaning;

import R.HtmlLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Worker-thread job. It rewrites html in place, swapping each asset image tag for a data URI, then
 * hands the result to the main thread. html is expected to start as a copy of text.
 */
public final class ImageEmbedTask implements Runnable {
    public final MeaningFragment fragment;
    public final String text;
    public final StringBuilder html;
    public final String fontSize;
    public final WebView webView;

    public ImageEmbedTask(MeaningFragment fragment, String text, StringBuilder html, String fontSize, WebView webView) {
        this.fragment = fragment;
        this.text = text;
        this.html = html;
        this.fontSize = fontSize;
        this.webView = webView;
    }

    @Override
    public final void run() {
        String source = this.text;
        StringBuilder htmlBuilder = this.html;
        String size = this.fontSize;
        WebView view = this.webView;
        // A tag's src attribute ends at its closing quote; any further attributes stay as written.
        String tagEnd = "\"";
        // Replace each asset image tag with an inline base64 data URI
        Pattern pattern = Pattern.compile("<img src=\"([^\"]+)\"");
        // Matching runs over the unchanged text, not htmlBuilder, so edits to the builder never
        // shift the match positions.
        Matcher matcher = pattern.matcher(source);

        while (matcher.find()) {
            String src = matcher.group(1);

            try {
                // A name like "a.png" opens "pics/a.png". A missing asset throws IOException,
                // which is caught below, so that tag stays as written and the loop goes on.
                // The view's context stays set after the user leaves the screen and the fragment
                // detaches.
                InputStream inputStream = view.getContext().getAssets().open("pics/" + src);

                // The extension is lower-cased, so "A.PNG" gives "png". A name without a dot
                // yields the whole name, e.g. "icon", which fails the check below.
                String extension = src.substring(src.lastIndexOf('.') + 1).toLowerCase();
                // Other file types keep their original tag, and the stream is closed before
                // skipping.
                if (!extension.equals("jpg") && !extension.equals("jpeg") && !extension.equals("png") && !extension.equals("gif")) {
                    inputStream.close();
                    continue;
                }
                if (extension.equals("gif")) {
                    // GIF bytes are copied as-is in 1024-byte chunks, not decoded and re-encoded.
                    byte[] bytes;
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                    byte[] byteBuffer = new byte[1024];
                    int bytesRead;

                    while ((bytesRead = inputStream.read(byteBuffer)) != -1) {
                        byteArrayOutputStream.write(byteBuffer, 0, bytesRead);
                    }

                    bytes = byteArrayOutputStream.toByteArray();
                    String imageData = Base64.encodeToString(bytes, Base64.DEFAULT);
                    // indexOf finds the first tag still starting <img src="NAME". Earlier tags
                    // are already rewritten, so a name used twice gets its later tag on the next
                    // match.
                    int start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                    int end = start + ("<img src=\"" + src + tagEnd).length();
                    String newTag = "<img src=\"data:image/gif;base64," + imageData + tagEnd;
                    htmlBuilder.replace(start, end, newTag);
                } else if (!extension.equals("png")) {
                    // jpg and jpeg are re-encoded as JPEG at quality 100. The MIME subtype is the
                    // extension, so "x.jpg" gives "data:image/jpg".
                    var bitmap = BitmapFactory.decodeStream(inputStream);
                    var byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    String imageData = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    int start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                    int end = start + ("<img src=\"" + src + tagEnd).length();
                    String newTag = "<img src=\"data:image/" + extension + ";base64," + imageData + tagEnd;
                    htmlBuilder.replace(start, end, newTag);
                } else {
                    // PNG is re-encoded as PNG, which is lossless, so the quality argument has no
                    // effect.
                    var bitmap = BitmapFactory.decodeStream(inputStream);
                    var byteArrayOutputStream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    String imageData = Base64.encodeToString(byteArray, Base64.DEFAULT);
                    int start = htmlBuilder.indexOf("<img src=\"" + src + tagEnd);
                    int end = start + ("<img src=\"" + src + tagEnd).length();
                    String newTag = "<img src=\"data:image/png;base64," + imageData + tagEnd;
                    htmlBuilder.replace(start, end, newTag);
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // WebView calls must happen on the main thread. Posting there also queues the load behind
        // onCreateView, which finishes configuring the view first.
        new Handler(Looper.getMainLooper()).post(new HtmlLoader(size, htmlBuilder, view, 1));
    }
}
