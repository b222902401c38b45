package callback;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Index 29 is the update check's error listener: the error is logged and the app goes on. It is
 * also the type of a transition's epicenter callback.
 */
public final class MultiCallback implements Response.ErrorListener {
    public final int index;

    public MultiCallback(int index) {
        this.index = index;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("MultiCallback " + index, String.valueOf(error));
    }
}
