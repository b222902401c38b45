/*
 * Robolectric shadow of Volley's HurlStack that replaces its connection factory: each request URL
 * is rebuilt on the target base, and the URL as given is kept in lastOriginalUrl for tests to
 * check.
 */
package ir.calverio.dictionary.shadows;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Sends every Volley request to the test's backend stand-in, keeping the path. */
@Implements(HurlStack.class)
public class ShadowHurlStack {
    /**
     * Base address with scheme, host and port and no trailing slash, set by a test before any
     * request is made; both fields are volatile because Volley calls createConnection on its own
     * network threads.
     */
    public static volatile String target;
    public static volatile String lastOriginalUrl;

    @Implementation
    protected HttpURLConnection createConnection(URL url) throws IOException {
        lastOriginalUrl = url.toString();
        return (HttpURLConnection) new URL(target + url.getFile()).openConnection();
    }
}
