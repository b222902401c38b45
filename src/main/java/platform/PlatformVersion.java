package platform;

import android.os.Build;

public abstract class PlatformVersion {
    /**
     * The running platform's API level, null when unknown.
     */
    public static Integer value = Build.VERSION.SDK_INT > 0 ? Integer.valueOf(Build.VERSION.SDK_INT) : null;
}
