package util;

import android.content.Context;

public abstract class Utils {
    /**
     * Puts a string into the plain "Prefs" file, e.g. the font size under "45" or the expiry date
     * under "2026-01-01".
     */
    public static void saveValue(Context context, String key, String value) {
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
