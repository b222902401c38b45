package dictionary;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Posts a JSON object through Volley; the reply reaches the listener on the main thread. The index
 * tells the callers' requests apart.
 */
public final class PostJsonRequest extends JsonObjectRequest {
    public final int index;

    public PostJsonRequest(String url, JSONObject body, Response.Listener listener, Response.ErrorListener errorListener, int index) {
        super(Method.POST, url, body, listener, errorListener);
        this.index = index;
    }
}
