/*
 * Connects one registry key's callback and contract to a lifecycle. On ON_START it puts them into
 * registry.callbacks, then hands over any already parsed result from pendingResults and any raw
 * ActivityResult kept in savedState, parsing the latter with the contract. ON_STOP takes the
 * callback back out of the map, and ON_DESTROY unregisters the key.
 */
package lifecycle;

import androidx.activity.result.ActivityResult;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import contract.ResultContract;

public final class ResultLauncherObserver implements LifecycleEventObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ResultContract contract;

    public ResultLauncherObserver(ResultRegistry registry, String key, ResultCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_START.equals(event)) {
            this.registry.callbacks.put(this.key, new CallbackAndContract(this.contract, this.callback));
            // Checking containsKey rather than testing for null lets a stored null result still
            // reach the callback.
            if (this.registry.pendingResults.containsKey(this.key)) {
                Object pendingResult = this.registry.pendingResults.get(this.key);
                this.registry.pendingResults.remove(this.key);
                this.callback.onActivityResult(pendingResult);
            }
            // When a pending parsed result and a saved raw result exist for the same key, both are
            // delivered, the pending one first.
            ActivityResult activityResult = this.registry.savedState.getParcelable(this.key);
            if (activityResult != null) {
                this.registry.savedState.remove(this.key);
                this.callback.onActivityResult(this.contract.parseResult(activityResult.getResultCode(), activityResult.getData()));
                return;
            }
            return;
        }
        if (Lifecycle.Event.ON_STOP.equals(event)) {
            this.registry.callbacks.remove(this.key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            this.registry.unregister(this.key);
        }
    }
}
