package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import security.SecurePreferences;

/**
 * Opens the secure preferences that keep api_key, with an editor ready for writing.
 */
public final class PreferenceWrapper {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    public PreferenceWrapper(Context context, int mode) {
        this.preferences = new SecurePreferences(context);
        this.editor = this.preferences.edit();
    }
}
