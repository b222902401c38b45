package lifecycle;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per key, the registered callback, the results that arrived while none was registered and
 * the ActivityResults restored from saved state.
 */
public final class ResultRegistry {
    public final Map<String, CallbackAndContract> callbacks = new HashMap<>();
    public final Map<String, Object> pendingResults = new HashMap<>();
    public final Bundle savedState = new Bundle();

    public final void unregister(String key) {
        callbacks.remove(key);
        pendingResults.remove(key);
        savedState.remove(key);
    }
}
